/*
 * Loads the detail text for a course and shows it as HTML. onCreateView finds the views, restores
 * the course from saved state and starts loadCourseDetail, whose failures go to
 * CourseDetailErrorListener; that listener's retry calls loadCourseDetail again. The course the
 * server is asked about is the department saved in SelectedSubjectPrefs, which CourseListFragment
 * writes when a course is tapped.
 */
package app.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.prefs.SelectedSubjectPrefs;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

public class CourseDetailFragment extends Fragment {

    /**
     * Package-private so CourseDetailErrorListener can hide the spinner and anchor its Snackbar on
     * this frame.
     */
    FrameLayout detailFrame;
    ProgressBar progressBar;
    private TextView detailText;
    private String selectedCourse=" ";

    /**
     * The selectedCourse argument only travels to the error listener for retries; the request body
     * uses the saved department instead.
     */
    public void loadCourseDetail(final Context mContext, final String selectedCourse) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/php/api/get_course_detail", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The reply first goes through the shared unauthenticated check, and then the
                // spinner is hidden and the body rendered as HTML in either case.
                CommonMethods.handleUnauthenticated(getActivity(),response);
                progressBar.setVisibility(View.GONE);
                detailText.setText(Html.fromHtml(response));

            }
        }, new CourseDetailErrorListener(this,mContext,selectedCourse)) {   //errorListener

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                // Common parameters from CommonMethods plus "department" read from
                // SelectedSubjectPrefs when the body is built, so a retry sends whatever selection
                // is current then.
                HashMap<String, String> params = CommonMethods.getCommonParams();
                SelectedSubjectPrefs courseSelectPrefs = new SelectedSubjectPrefs();
                params.put("department", courseSelectPrefs.getDepartment());

                return params;
            }
        };

        VolleyQueue.getInstance(mContext).addToRequestQueue(stringRequest);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.fragment_course_detail, container, false);

        progressBar=rootView.findViewById(R.id.courseDetailProgress);
        detailText = rootView.findViewById(R.id.courseDetailText);
        detailFrame = rootView.findViewById(R.id.courseDetailFrame);

        // Only restored state changes the course; a fresh view keeps the single-space default.
        if(savedInstanceState!=null) {

           selectedCourse=savedInstanceState.getString("courseDetailSelected"," ");
           Log.d("myLog",selectedCourse);
        }
        // Shown on every view creation; LENGTH_INDEFINITE has no timeout, so it stays until
        // dismissed or replaced.
        Snackbar.make(detailFrame,"Note: Some courses may differ from university to university",Snackbar.LENGTH_INDEFINITE).show();

        // An exception while building or queueing the request is only printed; the view is still
        // returned with the spinner showing.
        try {
            loadCourseDetail(getContext(),selectedCourse);
        }catch (Exception e){e.printStackTrace();}
        return rootView;
    }
}
