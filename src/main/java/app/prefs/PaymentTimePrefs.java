/*
 * Records a wall-clock timestamp in "payment_info" and later reports the milliseconds since then.
 * saveCurrentTime must run first; otherwise the stored default of 0 makes getElapsedTime return
 * the whole current epoch time.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class PaymentTimePrefs {

    public static void saveCurrentTime() {
        long currentTime = System.currentTimeMillis();
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("payment_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("timeTaken", currentTime);
        editor.commit();
    }

    public static long getElapsedTime() {
        long currentTime = System.currentTimeMillis();

        // For example, a saved 1,000,000 with a current time of 1,060,000 gives 60,000 ms; if the
        // device clock moves backwards, the result can be negative.
        return (currentTime - getTimeTaken());
    }

    private static long getTimeTaken() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("payment_info", Context.MODE_PRIVATE);
        return  pref.getLong("timeTaken", 0);
    }
}
