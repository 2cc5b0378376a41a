// Stand-in for the Fabric Crashlytics kit: records the user identifier in the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    public static void setUserIdentifier(String identifier) {
        // Only logs the identifier, where Crashlytics attaches it to later crash reports.
        Log.i("Crashlytics", "user identifier " + identifier);
    }
}
