/*
 * Keeps one flag in the "info" file that decides whether the tutor banner shows. Unlike most flags
 * in these classes it defaults to true, so the banner shows until setShowTutorBanner(false) is
 * stored.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class InfoPrefs {

    public static boolean isShowTutorBanner() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        return  pref.getBoolean("is_show_tutor_banner", true);
    }

    public static void setShowTutorBanner(boolean showTutorBanner) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // commit writes the flag to disk on the calling thread before returning.
        editor.putBoolean("is_show_tutor_banner", showTutorBanner);
        editor.commit();
    }
}
