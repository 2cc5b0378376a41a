/*
 * Posts a download report with its timing and id through the shared Volley queue, then records
 * analytics events at once without waiting for the reply. The reply is only logged and checked for
 * an unauthenticated answer, so nothing is shown to the user.
 */
package com.ralvonia.ralvonia.request;

import android.app.Activity;
import android.util.Log;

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

import java.util.HashMap;
import java.util.Map;

public class DownloadReporter {
    /**
     * Reports a finished download: how long it took and which download the server had handed
     * out. The first download and the first trial download are also recorded for analytics.
     */
    public static void reportDownload(final Activity activity, String url, final int phoneNum, final String subject,
                                      final int grade, final int appVersion, final long timeTaken,
                                      final String downloadId, final String downloadType) {
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("myLog", response);
                CommonMethods.handleUnauthenticated(activity, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
                CommonMethods.handleAuthError(activity, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every value is sent as text, so a grade of 12 and a time of 4500 become "12" and
                // "4500".
                HashMap<String, String> params = CommonMethods.getCommonParams();
                params.put("phoneNum", String.valueOf(phoneNum));
                params.put("subject", subject);
                params.put("grade", String.valueOf(grade));
                params.put("appVersion", String.valueOf(appVersion));
                params.put("timeTaken", String.valueOf(timeTaken));
                // downloadId already arrives as a String, so it goes in without conversion.
                params.put("downloadId", downloadId);
                params.put("downloadType", downloadType);
                return params;
            }
        };

        VolleyQueue.getInstance(activity).addToRequestQueue(jsObjRequest);
        // These analytics calls run right after queuing, whether or not the report later reaches
        // the server.
        CommonMethods.trackFirstEvents(activity, DownloadReporter.class.getSimpleName());
        // The trial event is sent only when three things hold: the selected year contains "trial",
        // no trial download is recorded yet, and a name is registered. A year of "2009_trial" with
        // those two flags false and true fires it.
        if (new SelectedSubjectPrefs().getListYearSelected().contains("trial")
                && !AnalyticsPrefs.hasDownloadedTrial() && AnalyticsPrefs.hasRegisterName()) {
            AnalyticsReporter.sendSignupPayment(activity, AppConstants.ACTIVITY_TAGS[3]);
        }
    }
}
