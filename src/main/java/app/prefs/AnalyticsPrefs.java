/*
 * Keeps six boolean flags in the "analytics" preferences file. Each flag has a getter that
 * defaults to false and a setter that writes through apply. Because apply updates the in-memory
 * values before it returns, a has… call made right after the matching set… already sees the new
 * value while the disk write is still pending. UserPrefs.clearAllPrefs empties this file, which
 * resets all six flags to false.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class AnalyticsPrefs {

    /**
     * Stays false until setClickedSubject(true) is called, and again after the file is cleared.
     */
    public static boolean hasClickedSubject() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        return  pref.getBoolean("has_clicked_subject", false);
    }

    public static void setClickedSubject(boolean clicked) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("has_clicked_subject", clicked);
        editor.apply();
    }

    public static boolean hasDownloadedTrial() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        return  pref.getBoolean("has_downloaded_trial", false);
    }

    /**
     * Passing false stores an explicit false, which hasDownloadedTrial cannot tell apart from a
     * key that was never written.
     */
    public static void setDownloadedTrial(boolean downloaded) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("has_downloaded_trial", downloaded);
        editor.apply();
    }

    public static boolean hasClickedPaymentActivity() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        return  pref.getBoolean("has_clicked_payment_activity", false);
    }

    public static void setClickedPaymentActivity(boolean clicked) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("has_clicked_payment_activity", clicked);
        editor.apply();
    }

    /**
     * The getter and setter pair only through the key "has_payment_completed"; a different
     * spelling on either side would always read the default false.
     */
    public static boolean hasPaymentCompleted() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        return  pref.getBoolean("has_payment_completed", false);
    }

    public static void setPaymentCompleted(boolean completed) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("has_payment_completed", completed);
        editor.apply();
    }

    public static boolean hasRegisterName() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        return  pref.getBoolean("has_register_name", false);
    }

    /**
     * Overwrites any earlier value; there is no counter, so repeated calls with true leave a
     * single true.
     */
    public static void setRegisterName(boolean registered) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("has_register_name", registered);
        editor.apply();
    }

    public static boolean hasRegisterGrade() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        return  pref.getBoolean("has_register_grade", false);
    }

    /**
     * Written with apply like the other setters here, so the value survives only once the
     * background write completes.
     */
    public static void setRegisterGrade(boolean registered) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("has_register_grade", registered);
        editor.apply();
    }

}
