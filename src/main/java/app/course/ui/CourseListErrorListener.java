/*
 * Reports a failed course-list load by hiding the spinner and showing a 10000 ms Snackbar whose
 * retry reruns loadCourseList. Besides network errors, CourseListFragment calls it directly with
 * the reply text wrapped in a VolleyError when that reply lacks the list markers.
 */
package app.course.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

class CourseListErrorListener implements Response.ErrorListener {

    final CourseListFragment fragment;
    final Context context;

    CourseListErrorListener(CourseListFragment fragment,Context context){
        this.fragment=fragment;
        this.context=context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        fragment.progressBar.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(fragment.courseFrame, "Internet Connection failed", 10000);
        snackbar.setAction("retry", new CourseListRetryListener(this));
        snackbar.show();

        Log.d("myLog",error.toString());
        error.printStackTrace();
    }
}
