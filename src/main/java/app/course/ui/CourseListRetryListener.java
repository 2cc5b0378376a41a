/*
 * Snackbar retry action that reruns loadCourseList on the fragment kept by the error listener and
 * discards any exception it throws.
 */
package app.course.ui;

import android.view.View;

class CourseListRetryListener implements View.OnClickListener {


    final CourseListErrorListener errorListener;

    CourseListRetryListener(CourseListErrorListener errorListener){
        this.errorListener=errorListener;

    }
    @Override
    public void onClick(View v) {
        try {
            errorListener.fragment.loadCourseList(errorListener.context);
        }catch (Exception e){}
    }
}
