/*
 * Fetches server HTML by POST through the shared Volley queue and puts it into a TextView, with
 * optional progress and offline views. loadInfo and loadTutorInfo only pick the address and the
 * views, while loadPage makes the request, handles auth and shows the result.
 */
package com.ralvonia.ralvonia.request;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Loads the info pages. The server sends each page as HTML in the user's language.
 */
public class InfoLoader {

    /**
     * The download rules and other info. The offline notice is hidden once the text has come.
     */
    public static void loadInfo(Activity activity, TextView infoText, ProgressBar progressBar, TextView internetText) {
        // The bar is shown before the request starts, and each reply path hides it again.
        progressBar.setVisibility(View.VISIBLE);
        loadPage(activity, "https://app.example/php/api/get_info", infoText, progressBar, internetText);
    }

    public static void loadTutorInfo(Activity activity, TextView tutorText) {
        // This screen has no progress or offline views, so loadPage must skip them when they are
        // null.
        loadPage(activity, "https://app.example/php/api/get_tutor_info", tutorText, null, null);
    }

    /**
     * progressBar and internetText may be null where the screen has none.
     */
    private static void loadPage(final Activity activity, String url, final TextView textView,
                                 final ProgressBar progressBar, final TextView internetText) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both views are hidden before the text is set, so a success also clears the
                // offline notice.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (internetText != null) internetText.setVisibility(View.GONE);
                // The reply is still displayed after the unauthenticated check.
                CommonMethods.handleUnauthenticated(activity, response);
                CommonMethods.setHtmlText(textView, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the offline notice keeps its current visibility and only the
                // progress bar is hidden.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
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
                // This request adds no fields of its own to the shared ones.
                return CommonMethods.getCommonParams();
            }
        };

        VolleyQueue.getInstance(activity).addToRequestQueue(stringRequest);
    }
}
