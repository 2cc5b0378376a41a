/*
 * Lazily created singleton holding the one Volley RequestQueue that every request class adds to.
 */
package com.ralvonia.ralvonia.constant;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue. It is built on the application context, so no request keeps an
 * activity alive.
 */
public class VolleyQueue {

    private static VolleyQueue instance;
    private RequestQueue requestQueue;

    private VolleyQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * The method is synchronized, which stops two threads from each building a queue. Only the
     * first caller's context is used, and later contexts are ignored.
     */
    public static synchronized VolleyQueue getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyQueue(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
