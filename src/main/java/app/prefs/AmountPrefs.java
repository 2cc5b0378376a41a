/*
 * Stores an integer amount and a payment receiver phone string in the "amount" preferences file,
 * and both setters write with apply. The amount's key is not fixed: it is whatever
 * DbNames.getDbPrefix() returns at call time, so each distinct prefix keeps its own amount.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.DbNames;
import com.ralvonia.ralvonia.constant.MyContext;

public class AmountPrefs {

    public static int getAmount() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("amount", Context.MODE_PRIVATE);

        // Returns 0 when nothing is stored under the current prefix; getAmount finds a value only
        // when it sees the same prefix that setAmount used.
        return  pref.getInt(DbNames.getDbPrefix(), 0);
    }

    public static String getPaymentReceiverPhone() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("amount", Context.MODE_PRIVATE);

        // Returns an empty string when unset; UserPrefs.clearAllPrefs does not clear this file.
        return  pref.getString("payment_receiver_phone", "");
    }

    public static void setAmount(int amount) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("amount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(DbNames.getDbPrefix(), amount);
        editor.apply();
    }

    public static void setPaymentReceiverPhone(String phone) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("amount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("payment_receiver_phone", phone);
        editor.apply();
    }

}
