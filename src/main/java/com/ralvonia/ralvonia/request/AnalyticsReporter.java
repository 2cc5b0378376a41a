/*
 * Sends two analytics POST requests through the shared Volley queue. Each request carries the
 * common parameters and the authentication headers from CommonMethods. sendPaymentAttempt reports
 * a payment attempt along with profile and selected-subject details. sendSignupPayment reports a
 * signup funnel step named by an activity tag, and once the server answers it records that step in
 * AnalyticsPrefs. Neither method returns anything, so results only reach the log, the preferences
 * and the unauthenticated handler.
 */
package com.ralvonia.ralvonia.request;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralvonia.ralvonia.constant.AppConstants;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.UssdBalanceHelper;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.prefs.ActivityUsagePrefs;
import app.prefs.AnalyticsPrefs;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

import java.util.Map;

public class AnalyticsReporter {
    public static void sendPaymentAttempt(final Context context, final int type,
                                   final String ussd, final boolean isFocused) {
        // The response body is only logged. A failure is logged and not retried, so a lost report
        // is simply dropped.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://server.example/php/api/analytics/payment_attempt",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("myLog", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The preferences are read here, when Volley builds the request body. The values
                // sent are therefore those current at send time, not at the call.
                UserServerPrefs profile = new UserServerPrefs();
                SelectedSubjectPrefs studyInfo = new SelectedSubjectPrefs();
                CommonMethods commonMethods = new CommonMethods();
                // Starts from the shared common parameter map and adds the event fields on top of
                // it. A key put here replaces any common key with the same name.
                Map<String, String> params = CommonMethods.getCommonParams();
                params.put("grade", String.valueOf(profile.getSignUserGrade()));
                params.put("stream", profile.getSignUserStream());
                params.put("subject", studyInfo.getSelectedCourse());
                params.put("type", String.valueOf(type));
                params.put("ussd", ussd);
                // isFocused goes through boolToInt, so it is sent as a number rather than as the
                // text true or false.
                params.put("is_focused", String.valueOf(commonMethods.boolToInt(isFocused)));
                return  params;
            }
        };

        VolleyQueue.getInstance(context).addToRequestQueue(stringRequest);
    }

    public static void sendSignupPayment(final Activity activity, final String activityTag) {
        UserServerPrefs profile = new UserServerPrefs();
        SelectedSubjectPrefs studyInfo = new SelectedSubjectPrefs();
        String subject = "";
        String stream = "";
        int grade = 0;
        // Tag 0 sends no grade, stream or subject, so they keep the defaults of 0 and empty. Tag 1
        // sends grade and stream. Every other tag, including an unknown one, sends only the
        // selected subject.
        if (activityTag.equals(AppConstants.ACTIVITY_TAGS[0])) {
//            no reporting of stream or subject
        } else if (activityTag.equals(AppConstants.ACTIVITY_TAGS[1])) {
            grade = profile.getSignUserGrade();
            stream = profile.getSignUserStream();
        } else {
            subject = studyInfo.getSelectedCourse();
        }
        // The values are copied into final locals so the anonymous request class below can read
        // what the branch above chose.
        final String streamValue = stream;
        final String subjectValue = subject;
        final int gradeValue = grade;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://server.example/php/api/analytics/signup_payment",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The matching flag is set only after the server has answered, so a failed request
                // leaves it unset. A tag outside the first six sets no flag but still logs and
                // checks the response.
                if (activityTag.equals(AppConstants.ACTIVITY_TAGS[0])) {
                    AnalyticsPrefs.setRegisterName(true);
                } else if (activityTag.equals(AppConstants.ACTIVITY_TAGS[1])) {
                    AnalyticsPrefs.setRegisterGrade(true);
                } else if (activityTag.equals(AppConstants.ACTIVITY_TAGS[2])) {
                    AnalyticsPrefs.setClickedSubject(true);
                } else if (activityTag.equals(AppConstants.ACTIVITY_TAGS[3])) {
                    AnalyticsPrefs.setDownloadedTrial(true);
                } else if (activityTag.equals(AppConstants.ACTIVITY_TAGS[4])) {
                    AnalyticsPrefs.setClickedPaymentActivity(true);
                } else if (activityTag.equals(AppConstants.ACTIVITY_TAGS[5])) {
                    AnalyticsPrefs.setPaymentCompleted(true);
                }

                Log.d("myLog" + AnalyticsReporter.class.getSimpleName(), response);
                // The body is passed on so that CommonMethods can handle an unauthenticated reply
                // for this activity.
                CommonMethods.handleUnauthenticated(activity, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog" + AnalyticsReporter.class.getSimpleName(), error.toString());
                CommonMethods.logVolleyError(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = CommonMethods.getCommonParams();
                params.put("activity", activityTag );
                params.put("grade", String.valueOf(gradeValue));
                params.put("stream", streamValue);
                params.put("subject", subjectValue);
                // Accessibility and watched-video state are read when Volley builds the body, not
                // when sendSignupPayment was called.
                params.put("is_accessibility_on",
                        String.valueOf(UssdBalanceHelper.isAccessibilityServiceEnabled(activity)));
                params.put("has_watched_video",
                        String.valueOf(ActivityUsagePrefs.hasWatchedVideo()));
                return  params;
            }
        };

        VolleyQueue.getInstance(activity).addToRequestQueue(stringRequest);
    }
}
