/*
 * Sends a user's rating to the server as a form POST through Volley and reacts to the result on
 * the given activity. sendRating builds a StringRequest that takes its headers from
 * CommonMethods.getAuthHeaders and builds its body from the common parameters plus the phone
 * number and rating. It then hands the request to the shared VolleyQueue, and the listeners run
 * later, when Volley delivers the outcome.
 */
package com.ralvonia.ralvonia.request;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class RatingRequest {
    public static void sendRating(final Activity activity, String url, final int phoneNum, final int rating) {
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("myLog", response);
                // The response body is only logged and passed to handleUnauthenticated; nothing
                // else is read from it.
                CommonMethods.handleUnauthenticated(activity, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
                CommonMethods.handleAuthError(activity, error);
                // This toast shows for every error after handleAuthError runs, whatever kind of
                // failure it was.
                Toast.makeText(activity, "Internet Connection failed", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Entries are added to the common map, so phoneNum and ratingCounter overwrite any
                // common entries with the same names.
                HashMap<String, String> params = CommonMethods.getCommonParams();
                params.put("phoneNum", String.valueOf(phoneNum));
                params.put("ratingCounter", String.valueOf(rating));
                return params;
            }
        };

// Access the RequestQueue through your singleton class.
        VolleyQueue.getInstance(activity).addToRequestQueue(jsObjRequest);
    }
}
