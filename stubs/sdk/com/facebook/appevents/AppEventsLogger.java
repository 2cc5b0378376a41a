// Stand-in for Facebook's AppEventsLogger (the served facebook-core needs a Facebook app id to
// start): records the push registration id in the log.
package com.facebook.appevents;

import android.util.Log;

public class AppEventsLogger {
    public static void setPushNotificationsRegistrationId(String registrationId) {
        // Only logs the id, where Facebook's logger passes it on to Facebook.
        Log.i("AppEventsLogger", "push registration id " + registrationId);
    }
}
