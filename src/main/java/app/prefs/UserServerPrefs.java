/*
 * Stores account data in the "userServer" file: email, sign-up name, password, grade, stream, two
 * phone values and a token, plus a bank payment status, an install-referrer user id and a
 * discount-code flag. Getters return "", 0 or false when a key is absent, except the stream, which
 * defaults to "natural". Static and instance methods are mixed but use no fields, so any instance
 * sees the same data. UserPrefs.clearAllPrefs empties this file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class UserServerPrefs {
    public static String getEmail(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        return pref.getString("email","");
    }

    public static boolean isBankPaymentStatus() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        // Returns false until setBankPaymentStatus(true) has been stored.
        return pref.getBoolean("bank_payment_status", false);
    }

    /**
     * Returns 0 when no referrer user id has been stored.
     */
    public static int getInstallReferrerUserId(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        return pref.getInt("install_referrer_user_id",0);
    }

    public int getSignUserGrade(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        return pref.getInt("signUserGrade",0);
    }
    public String getSignUserName(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        return pref.getString("signUserName","");
    }
    public String getSignUserPassword(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        return pref.getString("signUserPassword","");
    }
    /**
     * The phone is read as a long from "signUserPhone", while getSignUserPhoneNum reads a separate
     * int key, so setting one leaves the other unchanged.
     */
    public long getSignUserPhone(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        return pref.getLong("signUserPhone",0);
    }
    public int getSignUserPhoneNum(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        return pref.getInt("signUserPhoneNum",0);
    }
    public String getSignUserStream(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        // Returns "natural" rather than an empty string when no stream has been stored.
        return pref.getString("signUserStream","natural");
    }
    /**
     * An empty string means no token has been stored.
     */
    public static String getSignUserToken(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        return pref.getString("signUserToken","");
    }

    public static void setBankPaymentStatus(boolean hasPaid) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("bank_payment_status", hasPaid);
        editor.commit();
    }

    public static void setEmail(String email){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("email",email);
        editor.commit();
    }

    /**
     * This is the only setter in this class that uses apply; all the others commit synchronously.
     */
    public static void setInstallReferrerUserId(int userId){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("install_referrer_user_id", userId);
        editor.apply();
    }


    public void setSignUserGrade(int grade){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("signUserGrade",grade);
        editor.commit();
    }

    public void setSignUserName(String name){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("signUserName",name);
        editor.commit();
    }

    public void setSignUserPassword(String password){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("signUserPassword",password);
        editor.commit();
    }
    public void setSignUserPhone(long signUserPhone){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("signUserPhone",signUserPhone);
        editor.commit();
    }

    /**
     * An int holds at most 2,147,483,647, so a ten-digit number above that cannot be stored under
     * this key, though the long key used by setSignUserPhone can hold it.
     */
    public void setSignUserPhoneNum(int signUserPhoneNum){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("signUserPhoneNum",signUserPhoneNum);
        editor.commit();
    }
    public void setSignUserStream(String stream){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("signUserStream",stream);
        editor.commit();
    }

    /**
     * Committed before returning, so getSignUserToken called afterwards on any thread sees the new
     * token.
     */
    public static void setSignUserToken(String token){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("signUserToken",token);
        editor.commit();
    }

    /**
     * Written with commit under "show_discount_code" and removed along with the rest of this file
     * by UserPrefs.clearAllPrefs.
     */
    public static void setShowDiscountCode(boolean showCode) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("userServer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("show_discount_code", showCode);
        editor.commit();
    }
}
