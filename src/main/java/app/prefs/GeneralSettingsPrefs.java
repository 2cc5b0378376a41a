/*
 * Accessors for app-wide values in the "settings" preferences file, the same file AppSettingsPrefs
 * uses for its version and referrer. They cover a rating counter and prompt flags, question
 * display options, a wait message with a minute count, a payment-back-sent marker and a stored
 * sign-in response string. Some methods are static and some are instance methods, but none use
 * fields, so every call goes straight to the shared file. Getters return false, 0 or an empty
 * string when their key is absent, and UserPrefs.clearAllPrefs wipes the whole file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvonia.ralvonia.constant.MyContext;

public class GeneralSettingsPrefs {

    /**
     * Returns 0 until incrementRatingCounter or setRatingCounter has stored a value.
     */
    public int getRatingCounter() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return pref.getInt("ratingCounter" , 0);
    }

    /**
     * Returns false when the key was never written.
     */
    public boolean isDescriptionAutomaticallyShown() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return pref.getBoolean("descriptionAutomaticallyShown", false);
    }

    public boolean isRealQuestionNo() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return pref.getBoolean("realQuestionNo", false);
    }

    public boolean isShowAnswerOnclick() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return pref.getBoolean("showAnswerOnclick", false);
    }

    /**
     * Reads the current count (0 when absent), adds one and stores the result with apply. For
     * example, a stored 4 becomes 5; at Integer.MAX_VALUE the int addition wraps to
     * Integer.MIN_VALUE.
     */
    public void incrementRatingCounter() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int counter =  pref.getInt("ratingCounter", 0) + 1;
        editor.putInt("ratingCounter", counter);
        editor.apply();
    }

    /**
     * Stores any int as given, which also makes this the way to reset the count, for example to 0.
     */
    public void setRatingCounter(int counter) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ratingCounter", counter);
        editor.apply();
    }

    /**
     * The "isReviewRequested" key is separate from "firstRatingAsked", so the two flags are stored
     * independently.
     */
    public void setReviewRequested(boolean requested) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isReviewRequested", requested);
        editor.apply();
    }

    /**
     * Uses commit, unlike the other setters in this class, so the flag reaches disk before the
     * method returns.
     */
    public void setShowAnswerOnclick(boolean show) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("showAnswerOnclick", show);
        editor.commit();
    }

    public static boolean isFirstRatingAsked() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return  pref.getBoolean("firstRatingAsked", false);
    }

    public static void setFirstRatingAsked(boolean isAsked) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("firstRatingAsked", isAsked);
        editor.apply();
    }

    /**
     * Returns false unless some caller has written the "isRadioChar" key.
     */
    public static boolean isRadioChar() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return  pref.getBoolean("isRadioChar", false);
    }

    public static boolean isMostSubjectDownloaded() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return  pref.getBoolean("mostSubjectDownloaded", false);
    }

    public static void setMostSubjectDownloaded(boolean downloaded) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("mostSubjectDownloaded", downloaded);
        editor.apply();
    }

    public static String getWaitMessage() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return  pref.getString("wait_message", "");
    }

    public static void setWaitMessage(String message) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("wait_message", message);
        editor.apply();
    }

    /**
     * The minute count is stored as a plain int with no range check.
     */
    public static void setMinuteWaiting(int minute) {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("minute_waiting", minute);
        editor.apply();
    }

    /**
     * Returns 0 when no wait time has been stored.
     */
    public static int getMinuteWaiting() {
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return  pref.getInt("minute_waiting", 0);
    }

    /**
     * This method only ever stores true, so the marker stays set until the "settings" file is
     * cleared, for example by UserPrefs.clearAllPrefs.
     */
    public static void markPaymentBackSent(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_payment_back_send", true);
        editor.apply();
    }

    /**
     * Pairs with markPaymentBackSent and returns false until that has run.
     */
    public static boolean isPaymentBackSend(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return  pref.getBoolean("is_payment_back_send", false);
    }

    /**
     * The key contains spaces and must match setSignInResponse exactly. The JSON is kept as a raw
     * string with no parsing here, and an empty string means nothing was stored.
     */
    public static String getSignInResponse(){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return pref.getString("sign in response", "");
    }

    public static void setSignInResponse(String json){
        SharedPreferences pref = MyContext.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("sign in response", json);
        editor.apply();
    }
}
