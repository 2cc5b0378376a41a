/*
 * Sends the user's feedback as a POST through the shared Volley queue and reports the outcome with
 * a toast. Headers and the common body fields come from CommonMethods, and the phone number and
 * comment are added to them.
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

public class CommentSender {
    /**
     * Posts the user's feedback. The feedback dialog has closed its screen already, so the user
     * only sees a toast either way.
     */
    public static void sendComment(final Activity activity, String url, final String comment, final int phoneNum) {
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("myLog", response);
                // The unauthenticated check runs on every reply, and the thank-you toast still
                // follows it.
                CommonMethods.handleUnauthenticated(activity, response);
                Toast.makeText(activity, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
                // Auth errors are handled first. The connection toast is shown for every error,
                // not only for network failures.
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
                // The request starts from the shared fields and then adds its own. A shared field
                // named phoneNum or comment would be overwritten.
                HashMap<String, String> params = CommonMethods.getCommonParams();
                // The number is sent as its decimal text, so 911 becomes "911".
                params.put("phoneNum", String.valueOf(phoneNum));
                params.put("comment", comment);
                return params;
            }
        };

        // The queue is reached through the activity, but VolleyQueue builds its queue on the
        // application context.
        VolleyQueue.getInstance(activity).addToRequestQueue(jsObjRequest);
    }
}
