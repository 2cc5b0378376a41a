/*
 * Fetches the course catalogue as plain text and shows it in an expandable list. The reply holds a
 * comma-separated department list ending at the marker "departments" and course groups starting at
 * "Economics-"; parseDepartments and parseCourseGroups cut it apart at those markers and feed
 * ExpandableMenuAdapter. Tapping a course reports it to the host through CourseSelectListener and
 * saves it as the department that CourseDetailFragment later requests. onAttach must run before
 * any tap so the listener is set.
 */
package app.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.adapter.ExpandableMenuAdapter;
import app.prefs.SelectedSubjectPrefs;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class CourseListFragment extends Fragment {

    private ExpandableListView courseList;
    /**
     * Package-private so CourseListErrorListener can hide the spinner and anchor its Snackbar
     * here.
     */
    FrameLayout courseFrame;
    ProgressBar progressBar;
    CourseSelectListener listener;


    /**
     * Each call builds a fresh RequestQueue with its own 1 MB disk cache instead of using the
     * shared VolleyQueue, and stops it once its request is done.
     */
    public void loadCourseList(final Context mContext) {
       StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/php/api/get_course_list", new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                progressBar.setVisibility(View.GONE);
                // An error page or another reply without the list's markers is shown as a failed load.
                if (!response.contains("departments") || !response.contains("Economics-")) {
                    // The marker check also guards the parsers: without either marker, indexOf
                    // would return -1 and their substring calls would throw.
                    new CourseListErrorListener(CourseListFragment.this, mContext).onErrorResponse(new VolleyError(response));
                    return;
                }
                showCourses(response);

                // Set after each successful load, replacing any earlier listener; it keeps this
                // reply and parses it again on every tap.
                courseList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {


                        Log.d("myLog",parseDepartments(response)[groupPosition]);
                        Log.d("myLog",parseCourseGroups(response)[groupPosition][childPosition]);

                        // The tapped child string goes both to the host and into
                        // SelectedSubjectPrefs as the department, which CourseDetailFragment sends
                        // as its "department" parameter.
                        listener.onCourseSelected(parseCourseGroups(response)[groupPosition][childPosition]);

                        SelectedSubjectPrefs courseSelectedPrefs=new SelectedSubjectPrefs();
                        courseSelectedPrefs.setDepartment(parseCourseGroups(response)[groupPosition][childPosition]);

                        return true;
                    }
                });

            }

        }, new CourseListErrorListener(this,mContext)) {   //errorListener

            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                return CommonMethods.getCommonParams();
            }
        };

        // separate queue with its own disk cache
        Cache cache = new DiskBasedCache(new File(mContext.getCacheDir(), "course_list"), 1024 * 1024); // 1MB cap

        // Set up the network to use HttpURLConnection as the HTTP client.
        Network network = new BasicNetwork(new HurlStack());

        // Instantiate the RequestQueue.
        RequestQueue mRequestQueue = new RequestQueue(cache, network);

        // Start the queue
        mRequestQueue.start();
        // Added before the request is queued so this throwaway queue is stopped once its single
        // request finishes, whether it succeeded or failed.
        mRequestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                mRequestQueue.stop();
            }
        });

        mRequestQueue.add(stringRequest);


    }


    public  String[][] parseCourseGroups(String response) {

        // Everything from the first "Economics-" to the end is course data, so that group has to
        // come first and any text before it is skipped.
        String allCourse = response.substring(response.indexOf("Economics-"));
        return splitCourseGroups(allCourse);

    }

    public String[] parseDepartments(String response) {

        // Text before the marker, for example "Natural,Social," becomes {"Natural", "Social"},
        // because split drops the trailing empty entry.
        String departmentList = response.substring(0, response.indexOf("departments"));

        return splitCsv(departmentList);

    }

    public String[][] splitCourseGroups(String allCourse) {

        String[] csOnlyArray = splitCsv(allCourse);
        String[][] courseGroupsTwoDimensionalArray = new String[csOnlyArray.length][];

        //subGroups
        Log.d("myLog", allCourse);
        int index = 0;
        for (String arr : csOnlyArray) {

            // Example: "Economics-Accounting" becomes "Economics- Accounting" and then
            // {"Economics", " Accounting"}, so every entry after the first starts with a space.
            // The ", " replacement finds nothing, since splitCsv has already removed all commas.
            courseGroupsTwoDimensionalArray[index] = arr.replace(", ", ",").replace("-", "- ").split("-");
            index++;
        }

        Log.d("myLog1", Arrays.deepToString(courseGroupsTwoDimensionalArray));
        return courseGroupsTwoDimensionalArray;
    }

    public String[] splitCsv(String csvOnly){

        // Plain String.split: trailing empty strings are dropped, and input without commas yields
        // a one-element array.
        String[] courseArray=csvOnly.split(",");
        Log.d("myLog1", Arrays.toString(courseArray));
        return courseArray;

    }


    public void showCourses(String response) {
        // The whole reply is parsed twice here, once for each list.
        ExpandableMenuAdapter expandableMenuAdapter = new ExpandableMenuAdapter(getContext(), parseDepartments(response), parseCourseGroups(response));
        courseList.setAdapter(expandableMenuAdapter);

    }

    @Override
    public void onAttach(Context context){

        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement CourseSelectListener.
        listener = (CourseSelectListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.fragment_course_list, container, false);
        courseList = rootView.findViewById(R.id.courseListExpandableListview);
        progressBar=rootView.findViewById(R.id.courseListProgress);
        courseFrame = rootView.findViewById(R.id.courseListFrame);


        // Exceptions while starting the load are swallowed, leaving the spinner up with no retry
        // offered.
        try {
            loadCourseList(getContext());
        }catch (Exception e){}

        return rootView;

    }


    /**
     * Implemented by the host activity to receive the tapped course string.
     */
    public interface CourseSelectListener{
        void onCourseSelected(String course);
    }

}
