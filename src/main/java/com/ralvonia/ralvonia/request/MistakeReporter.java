/*
 * Sends one user report about a question's stored answer and explanation to the server as a form
 * POST on the shared Volley queue, and tells the user by toast how it went. reportMistake reads
 * the report kind from the view and the open table when it is called. The request's getParams
 * builds the body later from those captured values, the caller's arguments and the signed-in phone
 * number.
 */
package com.ralvonia.ralvonia.request;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.prefs.UserServerPrefs;

import java.util.HashMap;
import java.util.Map;

public class MistakeReporter {
    /**
     * Reports a mistake in a question of the open year: the stored answer and explanation go with
     * the ones the user proposes. isMistakeText holds the kind picked in ReportErrorDialog.
     */
    public static void reportMistake(final Activity activity, final TextView isMistakeText, final int num,
                                     final String question, final String answer, final String description,
                                     final String userAnswer, final String userDescription, final String source) {
        // Read from the view now, on the caller's thread, so the kind sent is the one shown at the
        // moment of the report and not whatever the view holds when Volley builds the body later.
        final String isMistake = isMistakeText.getText().toString();
        final String table = DbNames.getTrialDbName();

        StringRequest jsObjRequest = new StringRequest(Request.Method.POST,
                "https://service.example/php/api/insert/mistake", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("myLog", response);
                // handleUnauthenticated sees the reply first; the thank-you toast then follows any
                // reply the server sends, whatever its body.
                CommonMethods.handleUnauthenticated(activity, response);
                Toast.makeText(activity, "Thank you for the report", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
                // Every Volley failure, auth or not, ends with the same connection toast once
                // handleAuthError has seen it.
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
                // The phone number is read from UserServerPrefs when the body is built, unlike the
                // kind and table, which were fixed when reportMistake ran.
                params.put("phoneNum", String.valueOf(new UserServerPrefs().getSignUserPhoneNum()));
                params.put("table", table);
                params.put("num", String.valueOf(num));
                params.put("question", question);
                params.put("answer", answer);
                params.put("description", description);
                params.put("userAnswer", userAnswer);
                params.put("userDescription", userDescription);
                params.put("source", source);
                params.put("isMistake", isMistake);
                return params;
            }
        };

        VolleyQueue.getInstance(activity).addToRequestQueue(jsObjRequest);
    }
}
