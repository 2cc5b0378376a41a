/*
 * Runs the real app inside one Robolectric test method and reports what each screen shows. The
 * host is prepared before the server and the first activity, then each screen is printed, the
 * clock is advanced and the next started intent becomes the next screen. Text is gathered by
 * walking the decor view tree.
 */
package com.ralvonia.ralvonia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvonia.ralvonia.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, as a launcher would (not a test: Surefire's patterns skip it).
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the stand-in server, launches SplashActivity, lets time pass, follows each activity that starts by itself and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppHost.prepare();
        StubServer server = StubServer.start();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most 10 screens, so two activities that keep starting each other cannot loop forever.
        for (int screens = 0; activity != null && screens < 10; screens++) {
            print(activity);
            // Ten simulated seconds let delayed posts, such as a splash timer, run before the next
            // started intent is read.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component names no class to build, so the walk ends there, as it
            // does when nothing was started.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // Building with the intent itself gives the new activity the extras its caller set.
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component's class name is loaded and cast unchecked, so a name that is not an
            // Activity fails later, at build time.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view ends the walk for its whole subtree, so text in gone containers never
        // prints.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces, so each screen stays on one printed line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
