/*
 * Checks with the server whether the selected subject may be opened and, if so, opens
 * SubjectActivity on top of the calling screen. The check first records a one-time analytics
 * event, then posts the user's phone, grade category, stream and subject. The reply decides
 * between opening the subject and a toast carrying the server's own text.
 */
package com.ralvonia.ralvonia.request;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralvonia.ralvonia.activity.SubjectActivity;
import com.ralvonia.ralvonia.constant.AppConstants;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.prefs.AnalyticsPrefs;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

import java.util.HashMap;
import java.util.Map;

public class SubjectAvailabilityChecker {
    /**
     * Asks the server whether the selected subject can be opened for the user's grade and
     * stream. "available" opens the subject, where its years can be downloaded or unlocked; any
     * other reply is the reason, shown as it is.
     */
    public static void checkSubjectAvailability(final Activity activity) {
        final UserServerPrefs serverPrefs = new UserServerPrefs();
        final SelectedSubjectPrefs subjectPrefs = new SelectedSubjectPrefs();
        // Made once so getParams can map the grade when the body is built.
        final CommonMethods commonMethods = new CommonMethods();

        // Counted only the first time a subject is clicked, and only for users with a registered
        // name.
        if (!AnalyticsPrefs.hasClickedSubject() && AnalyticsPrefs.hasRegisterName()) {
            AnalyticsReporter.sendSignupPayment(activity, AppConstants.ACTIVITY_TAGS[2]);
        }

        StringRequest jsObjRequest = new StringRequest(Request.Method.POST,
                "https://server.example/php/api/subject/availability", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("myLog", response);
                CommonMethods.handleUnauthenticated(activity, response);
                // Trimmed, then compared exactly and case-sensitively: "available\n" opens the
                // subject, but "Available" is shown as a reason.
                if (response.trim().equals("available")) {
                    // The calling screen is not finished, so back returns to it.
                    activity.startActivity(new Intent(activity, SubjectActivity.class));
                } else {
                    Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
                CommonMethods.handleAuthError(activity, error);
                Toast.makeText(activity, "Internet Connection failed", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = CommonMethods.getCommonParams();
                params.put("phoneNum", String.valueOf(serverPrefs.getSignUserPhoneNum()));
                // The server gets the grade category from mapGradeToCategory, not the raw grade.
                params.put("grade", String.valueOf(commonMethods.mapGradeToCategory(serverPrefs.getSignUserGrade())));
                params.put("stream", serverPrefs.getSignUserStream());
                params.put("subject", subjectPrefs.getSelectedCourse());
                return params;
            }
        };

        VolleyQueue.getInstance(activity).addToRequestQueue(jsObjRequest);
    }
}
