/*
 * Static helpers shared across the app's screens, plus a few instance methods for network, date
 * and time checks that callers reach through a CommonMethods object. Most results come from
 * preference holders read at call time: the user's grade, stream, phone number and token drive
 * request parameters, the track checks, and ad and rating eligibility. The rating flow starts at
 * showRatingIfEligible, which uses shouldShowRating and the grade checks to choose the question,
 * store or share dialog. Those dialogs write the rating counter back, so later calls see the new
 * value, and a counter of 15 stops further prompts. The native getters come from the library
 * loaded in the static block. The download loggers, the rating sender and the analytics helpers
 * send the same user fields to Firestore, Firebase Analytics and an HTTP endpoint.
 */
package com.ralvonia.ralvonia.constant;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.AccountActivity;
import com.ralvonia.ralvonia.activity.EmulatorActivity;
import com.ralvonia.ralvonia.activity.IntroActivity;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.model2.BitmapEncodedModel;
import com.ralvonia.ralvonia.model2.DataDownloadFirebaseError;
import com.ralvonia.ralvonia.model2.DataDownloadFirebaseSuccess;
import com.ralvonia.ralvonia.request.CommentSender;
import com.ralvonia.ralvonia.request.DownloadReporter;
import com.ralvonia.ralvonia.request.RatingRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import app.prefs.ActivityUsagePrefs;
import app.prefs.AmountPrefs;
import app.prefs.AppSettingsPrefs;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.PaymentSession;
import app.prefs.Preferences;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserPrefs;
import app.prefs.UserServerPrefs;
import app.course.ui.SignupScreen;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CommonMethods {

    /**
     * The five native getters are bound to the library that the static block loads, so they only
     * work once that load has succeeded during class initialization.
     */
    public static native String token3();

    public static native String age();

    public static native String region();

    public static native String encryptKey();

    public static native String encryptVector();

    static {
        // Runs once, the first time the class is initialized and before any static method here
        // executes. If the library can't be loaded, the error is thrown during initialization and
        // none of this class is usable.
        System.loadLibrary("place"); // library name
    }

    /**
     * trim() is called before String.valueOf, so a null native result throws NullPointerException
     * here. The same holds for the vector and token3 getters.
     */
    public static String getEncryptKeyTrimmed() {
        return String.valueOf(encryptKey().trim());
    }

    public static String getEncryptVectorTrimmed() {
        return String.valueOf(encryptVector().trim());
    }

    /**
     * Here String.valueOf wraps the native call before trim, so a null result becomes the text
     * "null" instead of throwing. getRegionTrimmed does the same.
     */
    public static String getAgeTrimmed() {
        return String.valueOf(age()).trim();
    }

    public static String getRegionTrimmed() {
        return String.valueOf(region()).trim();
    }

    public static String getToken3Trimmed() {
        return String.valueOf(token3().trim());
    }

    /**
     * Equivalent to v != null.
     */
    public static boolean isViewNotNull(View v)
     {
        if(v == null){
            return false;
        } else
            return true;
    }

    public static void noOp(Activity activity){

    }

    /**
     * Returns Settings.Secure.ANDROID_ID. Any exception, including one from a null context, is
     * caught and an empty string is returned, so getCommonParams and the other callers get a
     * string instead of a crash.
     */
    public static String getDeviceId(Context context) {
        String deviceId;
        try {
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e){
            e.printStackTrace();
            deviceId = "";
        }
        return deviceId;
    }

    public static String getAndroidVersion(){
       return Build.VERSION.RELEASE;
    }

    /**
     * The same version number is also passed as a literal 65 in logDownloadError and
     * logDownloadSuccess, so a version change has to touch all three places.
     */
    public static String getVersionCode(){
        return String.valueOf(65);
    }

    public static String getAppVersion(){
        return "4.91";
    }

    /**
     * startEmulatorIfNeeded and checkDeviceState both read this flag. startEmulatorIfNeeded only
     * redirects when it returns true.
     */
    public static boolean isEmulatorBuild(){
        return false;
    }

    /**
     * The static block has loaded the native library by the time either of these runs, so there
     * is nothing left to set up.
     */
    public static void init(){

    }

    public static void init(Activity activity){

    }

    /**
     * A debug log line combining the device model with the emulator-build flag. It has no other
     * effect.
     */
    public static void checkDeviceState(){
        Log.d("myLogdevice", Build.MODEL + " emulator " + isEmulatorBuild());
    }

    /**
     * The crash reports are keyed by the device id, which exists before sign-up.
     */
    public static String getUserId(Context context){
        return getDeviceId(context);
    }

    /**
     * Produces "installedFromStore true" or "installedFromStore false", taken from the installer
     * check below.
     */
    public static String getDebugInfo(Context context){
        return "installedFromStore " + isInstalledFromStore(context);
    }

    /**
     * A copy not installed from a store is the limited version.
     */
    public static boolean isLimitedVersion(Activity activity){
        return !isInstalledFromStore(activity);
    }

    /**
     * Caps the bitmap at 2048 px and keeps the aspect ratio. The longer side is capped, so a
     * 3000x4096 image gives a ratio of 2.0 and comes out at 1500x2048, and 3000x1000 gives a
     * ratio of about 1.465 and comes out at 2048x682. The returned bitmap is a mutable ARGB_8888
     * copy of the scaled image. The Base64 string holds the JPEG bytes, at quality 60 when
     * isImageLoad is set and 100 otherwise.
     */
    public static BitmapEncodedModel compressBitmap(Bitmap bm, boolean isImageLoad){
        // Collects the JPEG bytes that later become the Base64 string. A ByteArrayOutputStream
        // needs no closing.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Log.d("myLog_height", "" + bm.getHeight());
        Log.d("myLog_width", "" + bm.getWidth());
        // The zero values are placeholders only. Each of the three branches below assigns both
        // width and height.
        int height = 0;
        int width = 0;

        //set height and width split
        if (bm.getHeight() > 2048 && bm.getHeight() >= bm.getWidth()) {
            // This branch is taken when height is over the cap and at least as large as width. A
            // square 4096x4096 image therefore lands here, gets a ratio of 2.0 and becomes
            // 2048x2048.
            height = 2048;
            double aspectRatio = (double) bm.getHeight() / (double) height;
            Log.d("myLog_aspect_ratio", "" + aspectRatio);
            // The cast truncates instead of rounding. A 1000x3072 image gives a ratio of 1.5, and
            // 1000 / 1.5 = 666.67 becomes a width of 666.
            width = (int) ((double) bm.getWidth() / aspectRatio);
            Log.d("myLog_custom_height", "" + height);
            Log.d("myLog_custom_width", "" + width);
        } else if (bm.getWidth() > 2048) {
            // Reached only when width is over 2048 and height is not the larger side over the cap.
            // Width is then the longer side, or height is at most 2048.
            width = 2048;
            double aspectRatio = (double) bm.getWidth() / (double) width;
            Log.d("myLog_aspect_ratio", "" + aspectRatio);
            height = (int) ((double) bm.getHeight() / aspectRatio);
            Log.d("myLog_custom_height", "" + height);
            Log.d("myLog_custom_width", "" + width);
        } else {
            // Images that are 2048 or less on both sides keep their dimensions, so the scaling
            // step keeps the same size.
            width = bm.getWidth();
            height = bm.getHeight();
        }

        //scale bitmap
        Bitmap scaled = Bitmap.createScaledBitmap(bm, width, height, false);

        //compress
        if (isImageLoad)
            scaled.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        else
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        //copy bitmap to a new mutable object
        Bitmap copyBitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);

        //encode scaled bitmap
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks, so the encoded string contains newline
        // characters.
        String imageBase64 = Base64.encodeToString(b, Base64.DEFAULT);

        // The Base64 string carries the JPEG-compressed pixels at the chosen quality. The bitmap
        // copy holds the uncompressed scaled pixels, so the two can differ by JPEG loss.
        return new BitmapEncodedModel(copyBitmap, imageBase64);
    }


    /**
     * The download size in KB. Subjects not listed are 300. A null subject throws, because switch
     * on a String calls hashCode.
     */
    public static int getSubjectSize(String subject) {
        // Matching is exact and case-sensitive, so "math" falls to the default of 300 while "Math"
        // gives 1500.
        switch (subject) {
            case "Chemistry":
                return 700;
            case "Sat":
                return 150;
            case "Math":
                return 1500;
            case "Geography":
                return 200;
            case "Physics":
                return 1200;
            case "History":
                return 200;
            case "Biology":
                return 400;
            case "Civics":
                return 100;
            default:
                return 300;
        }
    }


    /**
     * Logs a Base64 digest of each signing certificate of the named package and returns nothing. A
     * missing package or a missing digest algorithm is only printed to the stack trace.
     */
    public static void printKeyHash(Activity mContext) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo("packageName", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The "SHA" algorithm name resolves to SHA-1 in the Java security providers. A
                // fresh digest is created for each signature, so no state carries over between
                // certificates.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one string in another locale by switching the activity's Resources configuration,
     * reading the string, then switching back. Between the two updateConfiguration calls, any
     * other read from these Resources resolves in desiredLocale.
     */
    public static String getLocalizedString(Locale desiredLocale,int resourseID, Activity activity){
        String value = null;

        /* Use RESOURCE object to get strings */
        Resources resources = activity.getResources();

        /* Get the STANDARD Configuration object */
        Configuration conf = resources.getConfiguration();

        // The current locale is saved before it is overwritten, because it is the only way to
        // restore it afterwards. Without it, the activity would stay in desiredLocale.
        Locale savedLocale = conf.locale;

        conf.locale = desiredLocale;

        /* Updating the configuration object will do the job ! */
        resources.updateConfiguration(conf, null);

        // An unknown resourseID makes getString throw Resources.NotFoundException here, before the
        // saved locale is put back.
        value = resources.getString(resourseID);

        // Restoring only the field isn't enough. The second updateConfiguration call is what makes
        // the resources use the saved locale again.
        conf.locale = savedLocale;

        /* Revert back to the saved locale */
        resources.updateConfiguration(conf, null);

        return value;
    }

    /**
     * Strips everything from the first ".db" onward, then capitalizes the first letter and
     * lowercases the rest. For example, "MATH.db" becomes "Math" and "physics.db" becomes
     * "Physics".
     */
    public static String  formatDbName(String name){

        String formated;

        // If the name has no ".db", indexOf returns -1, and the substring call below throws
        // StringIndexOutOfBoundsException.
        int index = name.indexOf(".db");

        formated =  name.substring(0,index);

        // A name that starts with ".db" leaves an empty base name, and substring(0,1) throws on
        // it.
        String firstLetterCaps = formated.substring(0,1).toUpperCase();

        String otherLetterSmall = formated.substring(1).toLowerCase();

        return firstLetterCaps + otherLetterSmall;

    }

    /**
     * Returns the last space-separated token that parses as a double, or 0 if none does. A null
     * balance throws.
     */
    public static double parseBalance(String balance){

        double parsed = 0;

        Log.d("myLogbalance", balance);


       // Splitting on a single space means two spaces in a row produce an empty token. That token
       // fails to parse and is skipped.
       String[] splitStr = balance.split(" ");

       for (String current: splitStr){
           Log.d("myLog", current);
           Log.d("myLog", "");
           try {
               // A later successful parse overwrites an earlier one. For "Balance 12.5 now 3", the
               // 12.5 is replaced by 3, and "now" fails without changing the value. A token like
               // "12.5." with trailing punctuation does not parse.
               parsed = Double.parseDouble(current);
           } catch (Exception e){
               e.printStackTrace();
           }

       }

        return parsed;
    }

    /**
     * In Volley, NoConnectionError is a subclass of NetworkError, so the first check must come
     * before the NetworkError branch. Otherwise a missing connection would be logged as "network
     * error". Error types not listed here log nothing.
     */
    public static void logVolleyError(VolleyError error){
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Log.d("myLog", "timeout error or no connection");

        } else if (error instanceof AuthFailureError) {
            Log.d("myLog", "authfailure");

        } else if (error instanceof ServerError) {
            Log.d("myLog", "server error");

        } else if (error instanceof NetworkError) {
            Log.d("myLog", "network error");

        } else if (error instanceof ParseError) {
           Log.d("myLog", "parse error");
        }
    }

    /**
     * On Android N and later, the compact HTML mode is used. Older versions fall back to the
     * one-argument fromHtml overload.
     */
    public static void setHtmlText(TextView view, String text){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        else
        view.setText(Html.fromHtml(text));
    }

    public static void applyPaymentLanguage(Activity activity) {
        // Only the stored value "amharic", which is also the default when nothing is stored,
        // selects "am". Any other value selects "en".
        String language = Preferences.getString("payment_language", "amharic").equals("amharic") ? "am" : "en";
        Locale locale = new Locale(language);
        // Sets both the JVM default locale and the activity's resource configuration. Only strings
        // read after this call change language; views that already show text keep it.
        Locale.setDefault(locale);
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.locale = locale;
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    /**
     * Sends the user's phone number and rating counter twice, once to the rating endpoint through
     * RatingRequest and once as the "appRaters" analytics event. Both values are read from
     * preferences at the moment of the call.
     */
    public static void sendRating(Activity activity){
        // log the event in firebase

        //get necessary user credentials
        UserServerPrefs userPrefs = new UserServerPrefs();
        GeneralSettingsPrefs generalSettingsPrefs = new GeneralSettingsPrefs();

        //send rating via volley
        RatingRequest.sendRating(activity, "https://service.example/php/api/insert/rating_user",
                userPrefs.getSignUserPhoneNum(),generalSettingsPrefs.getRatingCounter());

        //initialize firebase
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // prepare a data bundle storing data to be written to firebase
        Bundle params = new Bundle();
        // The phone number is stored as an int, matching what UserServerPrefs returns.
        params.putInt("phoneNum", userPrefs.getSignUserPhoneNum());
        params.putInt("ratingCounter", generalSettingsPrefs.getRatingCounter());

        //send logging event to firebase
        mFirebaseAnalytics.logEvent("appRaters", params);
    }

    /**
     * Same as the Yes of the Play Store dialog: the rating is sent and no prompt follows.
     */
    public static void markAsRated(Activity activity){
        // sendRating runs before the counter is set, so the report carries the counter's earlier
        // value, not 15.
        sendRating(activity);
        // shouldShowRating requires the counter to be below 15, so setting it to 15 stops every
        // later rating prompt.
        new GeneralSettingsPrefs().setRatingCounter(15);
    }

    /**
     * Compares the stored value from AppSettingsPrefs.getAppVersion, not Build.VERSION.SDK_INT, so
     * the result depends on what was saved there.
     */
    public static boolean isApi28OrAbove(){
        return AppSettingsPrefs.getAppVersion() >= 28;
    }

    /**
     * Returns "wifi", "data", "no network" or "exception " followed by the exception text. The
     * logDownloadError and logDownloadSuccess records use this string.
     */
    public static String getNetworkType(Activity activity) {
        String type = "no_network";
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI),
                    mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi is checked first, so a device with both Wi-Fi and mobile data connected
            // reports "wifi". On a device without one of these radios, getNetworkInfo can return
            // null, and the resulting exception ends up in the catch.
            if (wifiInfo.isConnectedOrConnecting()) {
                type = "wifi";
            } else if (mobileInfo.isConnectedOrConnecting()) {
                type = "data";
            }
            else {
                type = "no network";
            }
        } catch (Exception e){
          // Throwable.toString gives the exception class name followed by its message.
          type = "exception " + e.toString();
        }

        return type;
    }

    public static boolean isEmulator(Context context) {
        Log.d("myLog", getDeviceId(context));
        if (getDeviceId(context).equals("c627f08969adc8b7") ||
                getDeviceId(context).equals("2fd354daf7d5c186") ||
                getDeviceId(context).equals("acfaaae880e11a53") ||
                getDeviceId(context).equals("727f392cee5af265") ||
                getDeviceId(context).equals("758749c36b2bf90b") ||
                getDeviceId(context).equals("dcf5e39ec70c3749") ||
                getDeviceId(context).equals("45b479c49391f136")){
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = manager.getConnectionInfo();

                try {
                    String address = info.getMacAddress();
                    Log.d("myLog", "mac_address" + address);
                } catch (Exception e) {
                }
            }


            if (Build.DISPLAY.equals("PPR1.180610.011.J701FDDU7CSG2")) {
                return false;
            }
            return false;
        }
    }

    /**
     * Dismisses the dialog only when it is non-null, still showing, and its activity is not
     * finishing. In every other case this does nothing.
     */
    public static void dismissDialog(Activity activity, ProgressDialog dialog){
        if (dialog != null){
            if (!activity.isFinishing()){
                if (dialog.isShowing()) dialog.dismiss();
            }
        }
    }

    /**
     * Routes a USSD reply to the balance or the transfer slot, based on the request type that
     * PaymentSession recorded earlier. Any other type drops the message, and a null type throws.
     */
    public static void handleUssdResponse(String message){
        Log.d("myLogussd_request", PaymentSession.getRequestType());
        if (PaymentSession.getRequestType().equals("ussd_request_balance"))
        PaymentSession.saveBalanceResponse(message);
        else if(PaymentSession.getRequestType().equals("ussd_request_transfer"))
        PaymentSession.saveTransferResponse(message);
    }

    /**
     * True only when the installer package is one of the two listed store installers. Apps
     * installed another way, for which the installer lookup returns null, give false.
     */
    public static boolean isInstalledFromStore(Context context){
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        Log.d("myLoginstaller", "" + validInstallers.contains(installer));
        return installer != null && validInstallers.contains(installer);
    }

    /**
     * Picks between the English and the Amharic text by the stored language flag each time it is
     * called.
     */
    public static void setTextByCondition(TextView textView, String english, String amharic){
        if (UserPrefs.isEnglish()) {
            textView.setText(english);
        } else {
            textView.setText(amharic);
        }
    }

    /**
     * Only natural-track users can pass, at 75 or above inclusive. A grade 10 user passes at 75
     * but fails at 74.9, and a grade 11 user in any other stream fails at every score.
     */
    public static boolean isPassingScore(double score){
        return  CommonMethods.isNaturalTrack() && score >= 75;
    }

    /**
     * Most of the user's subjects are downloaded: more than half of them, for any stream.
     */
    public static boolean isMostDownloaded(double percent){
        // The comparison is strict, so exactly 50 percent does not count.
        return percent > 50;
    }

    /**
     * The server sets payment_type to "none" once the user's payment is activated.
     */
    public static boolean isPaid(){
        // The match is exact and case-sensitive, so a stored "None" counts as unpaid.
        return Preferences.getString("payment_type").equals("none");
    }

    /**
     * True when the counter is a multiple of 3 below 15 and the most-subjects-downloaded flag is
     * set. Counters 0, 3, 6, 9 and 12 qualify; 14 or 15 never do. A negative multiple such as -3
     * also satisfies both tests.
     */
    public static boolean shouldShowRating() {

        GeneralSettingsPrefs generalSettingsPrefs = new GeneralSettingsPrefs();

        Log.d("myLogratingCounter", "" + generalSettingsPrefs.getRatingCounter());

        Log.d("myLogisMostSubjectDown", "" + GeneralSettingsPrefs.isMostSubjectDownloaded());

        boolean downloadedPrioritySubject = GeneralSettingsPrefs.isMostSubjectDownloaded();

        // The AppConfig flag is checked after the logging, so the counter and download values are
        // logged even when this check suppresses the prompt.
        if (AppConfig.isFlagSet()) {
            return false;
        }
        return (generalSettingsPrefs.getRatingCounter() % 3 == 0
                && generalSettingsPrefs.getRatingCounter() < 15
                && downloadedPrioritySubject);

    }

    /**
     * Ads are refused for grades 11, 12 and 13, then for an empty stored email, then for a tablet
     * sign-up. Only a user who passes all three checks gets true.
     */
    public static boolean canShowAd() {
        UserServerPrefs userServerPrefs = new UserServerPrefs();
        AppSettingsPrefs appSettingsPrefs = new AppSettingsPrefs();

        if (userServerPrefs.getSignUserGrade() == 11
                || userServerPrefs.getSignUserGrade() == 12
                || userServerPrefs.getSignUserGrade() == 13) {
            return false;

        } else if (UserServerPrefs.getEmail().equals("")) {
            return false;

        } else if (appSettingsPrefs.isSignTablet()) {
            return false;

        } else {
            // The day of month is only logged. It does not affect the result.
            Log.d("myLog", Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "");
            return true;
        }
    }

    /**
     * Stores wall-clock epoch milliseconds, so a later change to the device clock changes
     * elapsed-time calculations based on it.
     */
    public static void updateLastUse() {
        UserPrefs.setLastTimeUsed(System.currentTimeMillis());
    }

    /**
     * The map is built fresh on every call, so a token saved after sign-in is used by the next
     * request without any reset.
     */
    public static HashMap<String, String> getAuthHeaders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Accept", "application/json");
        params.put("Authorization", "Bearer " + UserServerPrefs.getSignUserToken());
        return params;
    }

    /**
     * Collects the fields sent with every request, all as strings. The device id comes from the
     * application context, not from an activity.
     */
    public static HashMap<String, String> getCommonParams() {

        UserServerPrefs prefs = new UserServerPrefs();

        HashMap<String, String> params = new HashMap<>();
        params.put("common_token3", CommonMethods.getToken3Trimmed());
        params.put("common_token4", "COMMON_TOKEN4_PLACEHOLDER");
        params.put("common_app_version_code", CommonMethods.getVersionCode());
        params.put("common_phoneNum", String.valueOf(prefs.getSignUserPhoneNum()));
        params.put("common_language", UserPrefs.getLanguage());
        params.put("common_deviceId", CommonMethods.getDeviceId(MyContext.getAppContext()));

        return params;
    }


    /**
     * Decides by a substring match on the raw error body. It opens AccountActivity with isSignup
     * set to false and does not finish the calling activity. CLEAR_TOP closes the activities above
     * an existing AccountActivity in the task.
     */
    public static void handleUnauthenticated(Activity activity, String errorBody) {

        if (errorBody.contains("unauthenticated")) {
            Intent intent = new Intent(activity, AccountActivity.class);
            intent.putExtra("isSignup", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Throwable.toString starts with the runtime class name, so this matches only when the error's
     * class name is exactly AuthFailureError. A subclass with a different name would not match.
     */
    public static void handleAuthError(Activity activity, VolleyError error) {

        if (error.toString().contains("com.android.volley.AuthFailureError")) {
            Intent intent = new Intent(activity, AccountActivity.class);
            intent.putExtra("isSignup", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Grades 9 and 10 count as natural track whatever the stream. Grades 11 and 12 count only when
     * the stream is exactly "natural". Every other grade, including 13, gives false.
     */
    public static boolean isNaturalTrack(){
        UserServerPrefs serverPrefs  = new UserServerPrefs();

        if ((serverPrefs.getSignUserGrade() == 11 || serverPrefs.getSignUserGrade() == 12) && serverPrefs.getSignUserStream().equals("natural")){
            return true;
        } else if ((serverPrefs.getSignUserGrade() == 9 || serverPrefs.getSignUserGrade() == 10)){
            return true;
        }
        return false;
    }

    /**
     * Covers English, Civics and Sat. isPrioritySubject uses a different set, so the two checks
     * are not interchangeable.
     */
    public static boolean isSpecialSubject() {
        SelectedSubjectPrefs selectedSubject = new SelectedSubjectPrefs();
        return selectedSubject.getSelectedCourse().equals("English")
                || selectedSubject.getSelectedCourse().equals("Civics")
                || selectedSubject.getSelectedCourse().equals("Sat");
    }

    public static boolean isGrade11Or12Natural() {
        UserServerPrefs serverPrefs = new UserServerPrefs();
        return (serverPrefs.getSignUserGrade() == 11 || serverPrefs.getSignUserGrade() == 12)
                        && serverPrefs.getSignUserStream().equals("natural");
    }

    public static boolean isGrade9Or10() {
        UserServerPrefs serverPrefs = new UserServerPrefs();
        return serverPrefs.getSignUserGrade() == 9
                || serverPrefs.getSignUserGrade() == 10;
    }

    /**
     * Puts the stored receiver phone and amount into the USSD pattern and sends the result through
     * buildTelUri. A receiver R and an amount of 50 give "*806*R*50#", which becomes
     * "tel:*806*R*50%23".
     */
    public static Uri getUssdUri() {
        String ussdString = "*806*" + AmountPrefs.getPaymentReceiverPhone() + "*"
                + AmountPrefs.getAmount() + "#";
        return buildTelUri(ussdString);
    }

    /**
     * Dims the view to 0.6 alpha, while updateViewsForNetwork uses 0.5 for the same disabled look.
     */
    public static void disableView(View view){
        view.setEnabled(false);
        view.setAlpha(0.6f);
    }

    public static void enableView(View view){
        view.setEnabled(true);
        view.setAlpha(1f);
    }

    /**
     * Returns true only for an exact, case-sensitive match against one of four fixed ids. A null
     * androidId throws NullPointerException.
     */
    public static boolean isBlockedDevice(Activity activity, String androidId) {

        final String rd = "380055da3cc04708";
        final String sd = "4ba75fb481e7290e";
        final String b1 = "8692e732f4b5b115";
        final String b2 = "37a3e4263ed7fd78";

        if (androidId.equals(rd)
                || androidId.equals(sd)
                || androidId.equals(b1)
                || androidId.equals(b2)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a dial URI, adding "tel:" unless the string already starts with it. Only '#' is
     * percent-encoded, because an unencoded '#' would start a URI fragment and cut the code short.
     * For example, "*123#" becomes "tel:*123%23".
     */
    public static Uri buildTelUri(String ussdString){

        //string to hold the encoded ussd string
        String encodedUri = "";

        //append tel: if it is not included in the string
        if (!ussdString.startsWith("tel:")) {
            encodedUri += "tel:";
        }

        //process each character in order to encode #
        for (char c : ussdString.toCharArray()) {
            if (c == '#') {
                // Uri.encode("#") gives "%23". Every other character, '*' included, is copied as
                // it is.
                encodedUri += Uri.encode("#");
            } else {
                encodedUri += c;
            }
        }

        return Uri.parse(encodedUri);
    }

    /**
     * The current activity is finished after the new one starts, so pressing Back cannot return to
     * it.
     */
    public static void startEmulatorIfNeeded(Activity activity){
        if (isEmulatorBuild()){
            activity.startActivity(new Intent(activity, EmulatorActivity.class));
            activity.finish();
        }
    }

    /**
     * show feedback dialog
     */
    private static void showFeedbackDialog(Activity activity) {

        // An instance is needed because isNetworkAvailable is an instance method, not a static
        // one.
        CommonMethods mCommon = new CommonMethods();

        UserServerPrefs userServerPrefs = new UserServerPrefs();

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        View mView = activity.getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        mBuilder.setView(mView);

        // Both the builder and the created dialog are made non-cancelable, so Back and outside
        // taps do nothing. The dialog closes only through its three buttons, and each of them
        // finishes the activity.
        mBuilder.setCancelable(false);

        final AlertDialog mDialog = mBuilder.create();

        mDialog.setCancelable(false);

        mDialog.show();

        final EditText commentInput = mView.findViewById(R.id.dialogFeedbackComment);

        TextView send = mView.findViewById(R.id.dialogFeedbackSend),
                telegram = mView.findViewById(R.id.dialogFeedbackTelegram),
                cancel = mView.findViewById(R.id.dialogFeedbackCancel);


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network, the dialog stays open and only a toast appears, so the user
                // can retry.
                if (mCommon.isNetworkAvailable(activity)) {

                    mDialog.dismiss();
                    // The feedback request is started after the activity is finished, with that
                    // same activity passed as the context.
                    activity.finish();

                    Log.d("myLoguserId", "" + userServerPrefs.getSignUserPhoneNum());

                    //send user feedback
                    CommentSender.sendComment(activity, "https://service.example/php/api/insert_feedback", commentInput.getText().toString(),userServerPrefs.getSignUserPhoneNum());

                } else {
                    Toast.makeText(activity, "Please connect to internet to send", Toast.LENGTH_SHORT).show();
                }
            }
        });

        telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like Send and Cancel, this closes the dialog and finishes the activity, then
                // opens the link through an app chooser.
                mDialog.dismiss();
                activity.finish();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/example_feedback"));
                activity.startActivity(Intent.createChooser(intent, "Select App"));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                activity.finish();
            }
        });
    }

    private static void showRateQuestionDialog(Activity activity, GeneralSettingsPrefs settingsPrefs){

        // The review-requested flag is saved before the user answers, so it is set even when the
        // question is never answered.
        settingsPrefs.setReviewRequested(true);

        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
        builderSingle.setTitle("Do you like StudyApp?");
        builderSingle.setMessage(" ");
        builderSingle.setCancelable(false);
        builderSingle.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                GeneralSettingsPrefs  settingsPrefs = new GeneralSettingsPrefs();
                // Marks the first rating question as asked, so the next showRatingIfEligible call
                // takes the branch that goes straight to the store dialog.
                settingsPrefs.setFirstRatingAsked(true);
                showRatePlaystoreDialog(activity);
            }
        });

        builderSingle.setNegativeButton("Not that much", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showFeedbackDialog(activity);
                // A "Not that much" answer sets the counter to 15, so shouldShowRating never
                // passes again. The feedback dialog is shown first.
                settingsPrefs.setRatingCounter(15);
            }
        });


        builderSingle.show();
    }

    private static void showRatePlaystoreDialog(Activity activity){

        UserServerPrefs userServerPrefs = new UserServerPrefs();
        GeneralSettingsPrefs  mSettingsPrefs = new GeneralSettingsPrefs();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Can you rate us on playstore?");
        builder.setMessage("It only takes less 1 minute " + userServerPrefs.getSignUserName());
        builder.setCancelable(false);

        CommonMethods common = new CommonMethods();

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // With a network, the rating is sent, the activity finishes, the store page opens,
                // and the counter is set to 15, in that order.
                if (common.isNetworkAvailable(activity)) {

                    //send rating
                    sendRating(activity);

                    dialog.dismiss();
                    activity.finish();

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.app&hl=en&referrer=utm_source=tel")));
                    mSettingsPrefs.setRatingCounter(15);

                } else {
                    // Tapping a button already dismissed the dialog, so the builder shows a fresh
                    // copy to keep the question on screen while the user connects.
                    builder.show();
                    Toast.makeText(activity, "Please connect to internet to rate us", Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton("Not right now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Not right now" leaves the counter unchanged, so a later call can ask again
                // whenever the counter is an eligible multiple of 3.
                dialog.dismiss();
                activity.finish();
            }
        });

        builder.show();

    }

    //handle rating review
      public static void showRatingIfEligible(Activity activity, int scorePercent) {

        GeneralSettingsPrefs settingsPrefs = new GeneralSettingsPrefs();

        String qualities = "isFirst " + GeneralSettingsPrefs.isFirstRatingAsked() + "\n";
        qualities = qualities + qualities + "ratingQualitified " + shouldShowRating() + "\n";
        qualities = qualities + qualities + "ratingCounter " + settingsPrefs.getRatingCounter() + "\n";

        Log.d("myLog", qualities);

            // Once the first question has been asked, an eligible user sees the store dialog
            // directly, and an ineligible one has the activity finished.
            if (GeneralSettingsPrefs.isFirstRatingAsked()) {


                if (shouldShowRating()) { //  check if we need to show rating

                    showRatePlaystoreDialog(activity);  // ask the user to rate us in playstore

                } else {
                    activity.finish();
                }

            } else {
                if (shouldShowRating()) { //  check if we need to show rating

                    // For a first-time eligible user, grade 11 or 12 natural with a score of 25
                    // gets the question dialog, and grade 9 or 10 with 25 gets the share dialog. A
                    // score of 19 or any other grade finishes the activity.
                    if (isGrade11Or12Natural()) {
                        Log.d("myLog", "rating 12");
                        // The threshold is inclusive, so exactly 20 percent still shows the
                        // dialog.
                        if (scorePercent >= 20) {
                            showRateQuestionDialog(activity, settingsPrefs);
                        } else {
                            activity.finish();
                        }

                    } else if (isGrade9Or10()){
                        Log.d("myLog", "rating 10");
                        if (scorePercent >= 20) {
                            showShareDialog(activity, settingsPrefs);
                        } else {
                            activity.finish();
                        }

                    } else {
                        Log.d("myLog", "else");
                        activity.finish();
                    }

                } else {
                    activity.finish();
                }
            }
    }

    /**
     * Unlike the rating dialogs, neither button here finishes the activity. The caller's screen
     * stays open after sharing or after "Not now".
     */
    private static void showShareDialog(Activity activity, GeneralSettingsPrefs settingsPrefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Share StudyApp app to your friends on telegram");
        builder.setCancelable(false);
        builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Setting the counter to 12 keeps it a multiple of 3 below 15, so shouldShowRating
                // can still pass afterwards.
                settingsPrefs.setRatingCounter(12);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        activity.getResources().getString(R.string.promoContent));
                sendIntent.setType("text/plain");
                activity.startActivity(Intent.createChooser(sendIntent, "Share on telegram"));
            }
        });

        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * toLowerCase() uses the default locale, which applyPaymentLanguage can change.
     */
    public String toLowerCaseString(String string){
        return string.toLowerCase();
    }

    /**
     * Grades 11 and 12 map to 12; grades 9, 10 and 13 map to 10; any other grade maps to 0.
     * canShowAd instead groups 13 with 11 and 12.
     */
    public int mapGradeToCategory(int grade) {
        if (grade == 11 || grade == 12) {
            return 12;
        } else if (grade == 9 || grade == 10 || grade == 13) {
            return 10;
        }
        return 0;
    }

    /**
     * No active network gives false, and a network that is still connecting counts as available.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Hides the warning and enables the view when online. Offline, it shows the warning and
     * disables the view at 0.5 alpha.
     */
    public void updateViewsForNetwork(Context context, TextView warningTextView, View viewToManage) {
        if (isNetworkAvailable(context)) {
            warningTextView.setVisibility(View.GONE);
            viewToManage.setEnabled(true);
            viewToManage.setAlpha(1f);
        } else {
            warningTextView.setVisibility(View.VISIBLE);
            viewToManage.setEnabled(false);
            viewToManage.setAlpha(0.5f);
        }
    }

    /**
     * Fails when the device clock is earlier than a fixed epoch-millisecond threshold. In that
     * case it shows a toast and opens the date settings. It needs an Activity context, because the
     * settings intent is started without FLAG_ACTIVITY_NEW_TASK.
     */
    public boolean checkDateValid(Context context) {

        boolean valid;

        // The same value as System.currentTimeMillis().
        long currentTime = Calendar.getInstance().getTime().getTime();

        Log.d("timeChangeCurrent", "" + currentTime);

        long validTime = 1542703933185l;

        if (currentTime < validTime){
            valid = false;

            Toast.makeText(context, "Please update your phone date to use this app",
                    Toast.LENGTH_LONG).show();
            context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));

        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * True when the stored sign-in city is non-empty. A null stored value would throw.
     */
    public boolean hasSessionId() {
        AppSettingsPrefs appSettingsPrefs = new AppSettingsPrefs();
        return !appSettingsPrefs.getSignCity().equals("");
    }

    //check if the day of month is 10 or 30
    public boolean isSpecialDay() {
        Calendar calendar = Calendar.getInstance();
        return  (calendar.get(Calendar.DAY_OF_MONTH) == 10
                || calendar.get(Calendar.DAY_OF_MONTH) == 10
                || calendar.get(Calendar.DAY_OF_MONTH) == 30);
    }

    public boolean isTimeValid() {
        return true;
    }

    //called only when time is valid
    public boolean isWithinMinuteRange() {
        // Minutes 5 through 25 of the current hour pass, both inclusive, in the device's time
        // zone, so minute 4 and minute 26 both fail.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MINUTE) >= 5
                && calendar.get(Calendar.MINUTE) <=  25;
    }

    public boolean isTimeAndMinuteValid() {
        // The && short-circuits, so the minute is checked only when isTimeValid is true.
        return  isTimeValid() && isWithinMinuteRange();
    }

    // convert boolean to integer
    public int boolToInt(boolean value) {
        if (value) {
            return 1;
        } else {
            return 0;
        }
    }

    // check if the value is one
    public boolean isOne(int value) {
        return  value == 1;
    }

    /**
     * Covers Sat, Geography and English, a different set from isSpecialSubject.
     */
    public boolean isPrioritySubject(){
        SelectedSubjectPrefs subjectPrefs = new SelectedSubjectPrefs();
        return subjectPrefs.getSelectedCourse().equals("Sat")
                || subjectPrefs.getSelectedCourse().equals("Geography")
                || subjectPrefs.getSelectedCourse().equals("English");
    }

    /**
     * Builds an error record from the stored user and subject plus the current network type, then
     * adds it to Firestore asynchronously. The caller gets no result; success and failure are only
     * logged.
     */
    public static void logDownloadError(Activity activity, String feature, String dialogType, String dbName, long downloadId, String language){
        UserServerPrefs serverPrefs = new UserServerPrefs();
        SelectedSubjectPrefs subjectPrefs = new SelectedSubjectPrefs();
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        DataDownloadFirebaseError downloadError = new DataDownloadFirebaseError(serverPrefs.getSignUserPhoneNum(),
                subjectPrefs.getSelectedCourse(),
                serverPrefs.getSignUserGrade(),
                CommonMethods.getAndroidVersion(),
                65,
                feature,
                CommonMethods.getNetworkType(activity),
                dialogType,
                dbName,
                downloadId,
                language);

        // add() creates a document with a new generated id on every call, so repeated calls store
        // separate records, not one updated record.
        db.collection("downloadError")
                .add(downloadError)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Log.d("myLog", "DocumentSnapshot added with ID: " + documentReference.getId());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("myLog", "Error adding document", e);
                    }
                });
    }

    /**
     * Mirrors logDownloadError, but the constructor takes the network type before the feature
     * here, while the error model takes the feature first.
     */
    public static void logDownloadSuccess(Activity activity, String feature, String dbName, long downloadId){
        //initialize needed variables
        UserServerPrefs serverPrefs = new UserServerPrefs();
        SelectedSubjectPrefs subjectPrefs = new SelectedSubjectPrefs();
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        //initialize success model
        DataDownloadFirebaseSuccess downloadSuccess = new DataDownloadFirebaseSuccess(serverPrefs.getSignUserPhoneNum(),
                subjectPrefs.getSelectedCourse(),
                serverPrefs.getSignUserGrade(),
                CommonMethods.getAndroidVersion(),
                65,
                CommonMethods.getNetworkType(activity),
                feature,
                dbName,
                downloadId);

        // Add a new document with a generated ID
        db.collection("downloadSuccess")
                .add(downloadSuccess)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Log.d("myLog", "DocumentSnapshot added with ID: " + documentReference.getId());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("myLog", "Error adding document", e);
                    }
                });
    }

    public static void openTelegramChannel(Activity activity){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://t.me/example_channel"));

        // Wrapping the intent in a chooser makes the user pick the app that opens the link.
        activity.startActivity(Intent.createChooser(intent, "Select App"));

    }

    /**
     * Math and Physics students go to one support link, and every other subject to the other. No
     * chooser is used here, so a device with nothing able to open the link throws
     * ActivityNotFoundException.
     */
    public static void openSupportChat(Activity activity){
        SelectedSubjectPrefs subjectPrefs = new SelectedSubjectPrefs();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(subjectPrefs.getSelectedCourse().equals("Math")
                || subjectPrefs.getSelectedCourse().equals("Physics")
                ? "https://t.me/example_support2" : "https://t.me/example_support"));

        activity.startActivity(intent);
    }

    /**
     * Replaces the four radio button icons only when the letter-style setting is on. Otherwise the
     * existing drawables stay in place.
     */
    public static void setChoiceDrawables(Context context, RadioButton a, RadioButton b, RadioButton c, RadioButton d) {
        if (GeneralSettingsPrefs.isRadioChar()) {
            a.setButtonDrawable(context.getResources().getDrawable(R.drawable.a_choice_a));
            b.setButtonDrawable(context.getResources().getDrawable(R.drawable.a_choice_b));
            c.setButtonDrawable(context.getResources().getDrawable(R.drawable.a_choice_c));
            d.setButtonDrawable(context.getResources().getDrawable(R.drawable.a_choice_d));
        }
    }

    /**
     * Every call logs the same "activityUsage" event. The event argument only becomes the key of
     * the one bundle parameter.
     */
    private static void logAnalyticsEvent(Activity activity, String event, String value) {
        Log.d("myLoganalytics", event + value);
        FirebaseAnalytics analytics  = FirebaseAnalytics.getInstance(activity);

        Bundle params = new Bundle();
        params.putString(event, value);

        analytics.logEvent("activityUsage", params);
    }

    /**
     * Each milestone (install, sign-up, first download) is sent to analytics at most once per
     * stored preferences, because its flag is set right after logging. Matching is by simple class
     * name, so renaming one of these classes changes what is tracked.
     */
    public static void trackFirstEvents(Activity activity, String activityName){
        Log.d("myLoghasAnalyticsFirst", "called");
        // activity names to track events
        if (activityName.equals(IntroActivity.class.getSimpleName())) {
            if (ActivityUsagePrefs.isInstalled()) {
                Log.d("myLoghasInstalled", "event not send installed");
            } else {
                Log.d("myLoghasInstalled", "event send installed");
                logAnalyticsEvent(activity, "hasInstalled", "yes");
                // The flag is set after logging, so a failure before this line lets the event be
                // sent again on the next call.
                ActivityUsagePrefs.setInstalled(true);
            }
        }

        if (activityName.equals(SignupScreen.class.getSimpleName())) {
            if (ActivityUsagePrefs.isSignedUp()) {
                Log.d("myLoghasSignup", "event not send signup");
            } else {
                Log.d("myLoghasSignup", "event send signup");
                logAnalyticsEvent(activity, "hasSignup", "yes");
                ActivityUsagePrefs.setSignedUp(true);
            }
        }

        // Reaching either DownloadReporter or PracticeActivity counts as the first download.
        if (activityName.equals(DownloadReporter.class.getSimpleName())
                || activityName.equals(PracticeActivity.class.getSimpleName())) {
            if (ActivityUsagePrefs.isDownloaded()) {
                Log.d("myLoghasDownloaded", "event not send downloaded");
            } else {
                Log.d("myLoghasDownloaded", "event send download");
                logAnalyticsEvent(activity, "hasDownloaded", "yes");
                ActivityUsagePrefs.setDownloaded(true);
            }
        }
    }

    public static void syncUser(Activity activity){
        // Uses the runtime class's simple name, so a subclass of one of the tracked activities has
        // a different name and is not matched.
        trackFirstEvents(activity, activity.getClass().getSimpleName());
    }

}
