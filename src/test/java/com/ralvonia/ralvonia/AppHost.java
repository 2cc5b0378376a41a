/*
 * Gives the Robolectric application a signature on its own package and an ANDROID_ID value, both
 * of which a device would already have.
 */
package com.ralvonia.ralvonia;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What a device gives the app and Robolectric does not: a signed package and an ANDROID_ID. */
public class AppHost {

    /**
     * Call before building any activity, since both writes go to the current run's application and
     * package manager.
     */
    public static void prepare() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ralvonia.ralvonia");
        info.signatures = new Signature[]{new Signature("30")};
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
    }
}
