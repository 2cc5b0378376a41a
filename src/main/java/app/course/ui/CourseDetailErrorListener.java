/*
 * Handles a failed course-detail request: it hides the spinner, passes the error to the shared
 * auth-error handling, then offers a retry. The fragment, context and course are kept so
 * CourseDetailRetryListener can repeat the same load.
 */
package app.course.ui;

import android.content.Context;
import android.view.View;

import com.ralvonia.ralvonia.constant.CommonMethods;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

class CourseDetailErrorListener implements Response.ErrorListener {

    final CourseDetailFragment fragment;
    final Context context;
    final String selectedCourse;

    CourseDetailErrorListener(CourseDetailFragment fragment, Context context, String selectedCourse){
        this.fragment=fragment;
        this.context=context;
        this.selectedCourse=selectedCourse;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.progressBar.setVisibility(View.GONE);

        CommonMethods.handleAuthError(fragment.getActivity(),error);

        // Every failure shows the same message for 10000 ms, and its retry action reruns
        // loadCourseDetail.
        Snackbar snackbar= Snackbar.make(fragment.detailFrame, "no internet connection", 10000);
        snackbar.setAction("retry",new CourseDetailRetryListener(this));
        snackbar.show();

    }


}
