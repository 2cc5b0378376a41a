/*
 * Snackbar retry action that reruns the course-detail load with the fragment, context and course
 * kept by the error listener; any exception is silently dropped.
 */
package app.course.ui;

import android.view.View;

class CourseDetailRetryListener implements View.OnClickListener {


    final  CourseDetailErrorListener errorListener;

    CourseDetailRetryListener(CourseDetailErrorListener errorListener){
        this.errorListener=errorListener;

    }

    @Override
    public void onClick(View v) {
        try {
            errorListener.fragment.loadCourseDetail(errorListener.context, errorListener.selectedCourse);
        }catch (Exception e){}
    }
}
