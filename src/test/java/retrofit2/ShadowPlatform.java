/*
 * Robolectric shadow that replaces the static retrofit2.Platform.findPlatform, so every lookup
 * made during a test builds a fresh Platform.Android.
 */
package retrofit2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Retrofit picks its Android platform (callbacks on the main thread) as on a device. */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowPlatform {

    @Implementation
    protected static Platform findPlatform() {
        return new Platform.Android();
    }
}
