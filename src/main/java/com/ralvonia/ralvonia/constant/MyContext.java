/*
 * Application subclass that stores the application context in a static field on start, so code
 * without a context can fetch it through getAppContext.
 */
package com.ralvonia.ralvonia.constant;

import android.app.Application;
import android.content.Context;

/** The application: keeps its context for the classes that have none at hand. */
public class MyContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext returns null until this assignment has run.
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
