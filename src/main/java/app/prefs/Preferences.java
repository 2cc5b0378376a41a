/*
 * Static wrappers over one SharedPreferences file, which is reopened through the application
 * context on each call. Every setter commits before returning, and the second group of names
 * forwards to the first.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

/**
 * The app's generic key/value store, kept in the "misc_pref" file that clearAllPrefs empties on
 * sign-out. Missing strings read as "", missing numbers as 0 and missing flags as false.
 */
public class Preferences {

    private static SharedPreferences getPrefs() {
        return MyContext.getAppContext().getSharedPreferences("misc_pref", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    /**
     * Lets the caller choose the value returned for a missing key.
     */
    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    /**
     * A key stored under another type makes SharedPreferences throw ClassCastException instead of
     * returning 0.
     */
    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    /**
     * commit blocks until the file is written, and its boolean result is not returned to the
     * caller.
     */
    public static void setString(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }

    public static void setInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static void setBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    // The names below are the same store under the other names its callers use.
    public static String getStringValue(String key) {
        return getString(key);
    }

    public static void putString(String key, String value) {
        setString(key, value);
    }

    /**
     * Same as putInt; both store an int through setInt.
     */
    public static void put(String key, int value) {
        setInt(key, value);
    }

    public static void putInt(String key, int value) {
        setInt(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }
}
