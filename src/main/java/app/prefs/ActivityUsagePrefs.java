/*
 * Reads and writes four boolean usage flags in the "activityUsage" preferences file, and each
 * getter returns false when its key has never been written. Every method reopens the file through
 * MyContext.getAppContext(), so the methods keep no fields and share state only through the file.
 * UserPrefs.clearAllPrefs empties this file, which resets all four flags to false.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class ActivityUsagePrefs  {

    /**
     * A missing key yields false, so a fresh install or a cleared file reads as not downloaded.
     */
    public static boolean isDownloaded() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("activityUsage", Context.MODE_PRIVATE);
        return  pref.getBoolean("hasDownloaded", false);
    }

    public static boolean isInstalled() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("activityUsage", Context.MODE_PRIVATE);
        return  pref.getBoolean("hasInstalled", false);
    }

    public static boolean isSignedUp() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("activityUsage", Context.MODE_PRIVATE);
        return  pref.getBoolean("hasSignup", false);
    }

    /**
     * commit writes to disk on the calling thread before returning; its boolean result is ignored
     * here.
     */
    public static void setDownloaded(boolean value) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("activityUsage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("hasDownloaded", value);
        editor.commit();
    }

    public static void setInstalled(boolean value) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("activityUsage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("hasInstalled", value);
        editor.commit();
    }

    public static void setSignedUp(boolean value) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("activityUsage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("hasSignup", value);
        editor.commit();
    }

    /**
     * Unlike the other three setters, this one uses apply, so hasWatchedVideo sees the new value
     * at once while the disk write finishes in the background.
     */
    public static void setWatchedVideo(boolean watched) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("activityUsage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The getter reads this exact snake_case key, so the two strings must stay identical.
        editor.putBoolean("has_watched_video", watched);
        editor.apply();
    }

    public static boolean hasWatchedVideo() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("activityUsage", Context.MODE_PRIVATE);
        return  pref.getBoolean("has_watched_video", false);
    }
}
