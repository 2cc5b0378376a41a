/*
 * Holds user-level values in the "user" file (the language choice, two sign-type flags and a
 * last-used time) and provides clearAllPrefs, which empties that file and seven others used by the
 * other preference classes. Language is the only value read back here: getLanguage derives a name
 * from isEnglish. The instance methods use no fields.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class UserPrefs {

    /**
     * Clears and commits each file in turn, so all eight are empty on disk when the method
     * returns. Files not named here, such as "amount", "SelectedSubject", "ListYear",
     * "TempAnswers", "info", "payment_info", "permission" and "sim_pref", keep their values.
     */
    public void clearAllPrefs(){
        SharedPreferences prefs = MyContext.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit= prefs.edit();
        edit.clear();
        edit.commit();

        // Clearing "settings" also wipes the version and referrer kept by AppSettingsPrefs and
        // everything GeneralSettingsPrefs stores.
        SharedPreferences prefsSett= MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editSett= prefsSett.edit();
        editSett.clear();
        editSett.commit();

        // "subject" is a different file from the "SelectedSubject" file used by
        // SelectedSubjectPrefs, which is left untouched.
        SharedPreferences prefsSub= MyContext.getAppContext().getSharedPreferences("subject", Context.MODE_PRIVATE);
        SharedPreferences.Editor editSub= prefsSub.edit();
        editSub.clear();
        editSub.commit();

        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPref = pref.edit();
        editPref.clear();
        editPref.commit();


        // Clearing "userCategory" removes the sign-up device and location details that
        // AppSettingsPrefs stores.
        SharedPreferences prefCategory = MyContext.getAppContext().getSharedPreferences("userCategory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editCategory = prefCategory.edit();
        editCategory.clear();
        editCategory.commit();

        SharedPreferences activityUsage = MyContext.getAppContext().getSharedPreferences("activityUsage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editActivityUsage = activityUsage.edit();
        editActivityUsage.clear();
        editActivityUsage.commit();

        SharedPreferences analytics = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editAnalytics = analytics.edit();
        editAnalytics.clear();
        editAnalytics.commit();


        SharedPreferences miscPref = MyContext.getAppContext().getSharedPreferences("misc_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor miscEditor = miscPref.edit();
        miscEditor.clear().commit();
    }

    public void setSignType(boolean signType){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit= pref.edit();
        edit.putBoolean("signType",signType);
        edit.commit();
    }

    public void setSignTypeFirst(boolean signTypeFirst){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit= pref.edit();
        edit.putBoolean("signTypeFirst",signTypeFirst);
        edit.commit();
    }

    /**
     * Maps the flag: true gives "english" and false gives "amharic". Because isEnglish defaults to
     * true, a fresh or cleared store yields "english".
     */
    public static String getLanguage() {
        String lang;
        if (isEnglish()) {
            lang = "english";
        }else {
            lang = "amharic";
        }

        return lang;
    }

    public static boolean isEnglish() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        return pref.getBoolean("userIsEnglish", true);
    }

    /**
     * Written with apply, so getLanguage reflects the change right away.
     */
    public static void setEnglish(boolean english){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit= pref.edit();
        edit.putBoolean("userIsEnglish",english);
        edit.apply();
    }


    /**
     * The time is stored as a long in whatever unit the caller passes; nothing in this class reads
     * it back.
     */
    public static void setLastTimeUsed(long time) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit= pref.edit();
        edit.putLong("last_time_used", time);
        edit.apply();
    }
}
