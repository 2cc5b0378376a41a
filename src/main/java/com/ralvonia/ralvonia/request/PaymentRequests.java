/*
 * Holds the payment network calls, each a form POST on the shared Volley queue with the auth
 * headers and the common parameters. sendPaymentRequestFromContext asks the server to confirm a
 * USSD payment and opens the success screen when it agrees. sendPaymentBack and sendPaymentButton
 * report leaving the payment flow and pressing a pay button. Those two send the user's phone,
 * grade and subject, the stored amount and the accessibility-service state. Values from
 * AmountPrefs, PaymentSession and PaymentTimePrefs are read when Volley builds each body, so they
 * must be filled before a request is queued.
 */
package com.ralvonia.ralvonia.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralvonia.ralvonia.activity.PaymentSuccessfulActivity;
import com.ralvonia.ralvonia.activity.PracticeActivity;
import com.ralvonia.ralvonia.activity.SubjectActivity;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.UssdBalanceHelper;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.prefs.AmountPrefs;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.PaymentSession;
import app.prefs.PaymentTimePrefs;
import app.prefs.Preferences;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

import java.util.HashMap;
import java.util.Map;

public class PaymentRequests {
    /**
     * Asks the server to check a card payment made by USSD, with the USSD replies the app caught.
     * The server decides: on "success" the subject status is fetched again and the success screen
     * opens; any other reply is shown as it is.
     */
    public static void sendPaymentRequestFromContext(final Context context, String url, final int phoneNum,
                                                     final int referrerUserId, final int senderPhoneNum,
                                                     final String deviceId, final int grade,
                                                     final String subject, final int amount) {
        // Takes a Context rather than an Activity, so it can be called from outside a screen; the
        // url comes from the caller.
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("myLog", response);
                // A substring test: any reply whose text contains "success" takes this branch, and
                // every other reply becomes a long toast.
                if (response.contains("success")) {
                    // Clearing the flag marks the subject status as not yet checked, so it is
                    // fetched again.
                    Preferences.putBoolean("is_checked_status", false);
                    Intent intent = new Intent(context, PaymentSuccessfulActivity.class);
                    // Starting an activity from a Context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK on Android.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other calls in this class, neither listener here passes the reply or
                // the error to the CommonMethods auth handlers.
                Log.e("myLog", error.toString());
                Toast.makeText(context, "Internet Connection failed", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = CommonMethods.getCommonParams();
                // The user fields come from the caller's arguments here, not from UserServerPrefs
                // as in the other two methods.
                params.put("phoneNum", String.valueOf(phoneNum));
                params.put("referrerUserId", String.valueOf(referrerUserId));
                params.put("senderPhoneNum", String.valueOf(senderPhoneNum));
                params.put("deviceId", deviceId);
                params.put("grade", String.valueOf(grade));
                params.put("subject", subject);
                params.put("amount", String.valueOf(amount));
                // The USSD replies kept in PaymentSession are read when the body is built, not
                // when this method is called.
                params.put("ussd", PaymentSession.getSummary());
                return params;
            }
        };

        VolleyQueue.getInstance(context).addToRequestQueue(jsObjRequest);
    }

    /**
     * Posts the payment-back event, then optionally leaves the current screen; finish() is called
     * on both the success and the failure path.
     */
    public static void sendPaymentBack(final Activity activity, final String paymentTrigger, final boolean closePageWhenComplete, final boolean directExit){
        // Both prefs objects are made once here and read later by getParams.
        final UserServerPrefs serverPrefs = new UserServerPrefs();
        final SelectedSubjectPrefs subjectPrefs = new SelectedSubjectPrefs();

        String url = "https://ralvonia.com/php/api/payment/back";

        // The listeners run on the main thread, so they can show toasts and start activities
        // directly.
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("myLog", response);
                CommonMethods.handleUnauthenticated(activity, response);
                // Shows the raw server response body to the user as the toast text.
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                // Set on success and on failure alike, so a failed send is still recorded as sent.
                GeneralSettingsPrefs.markPaymentBackSent();
                if (closePageWhenComplete) {
                    Intent intent;
                    // Only a successful reply honours directExit; without it the user goes back to
                    // PracticeActivity.
                    if (directExit){
                        intent = new Intent(activity, SubjectActivity.class);
                    } else {
                        intent = new Intent(activity, PracticeActivity.class);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
                CommonMethods.handleAuthError(activity, error);
                Toast.makeText(activity, "Internet Connection failed", Toast.LENGTH_SHORT).show();
                GeneralSettingsPrefs.markPaymentBackSent();
                // On failure the user always goes to SubjectActivity, whatever directExit is.
                if (closePageWhenComplete){
                    Intent intent = new Intent(activity, SubjectActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Common params come first; any key added below with the same name replaces the
                // common value.
                HashMap<String, String> params = CommonMethods.getCommonParams();
                params.put("phoneNum", String.valueOf(serverPrefs.getSignUserPhoneNum()));
                // The raw grade is sent, while PaymentActivity and SubjectAvailabilityChecker send
                // its mapGradeToCategory value.
                params.put("grade", String.valueOf(serverPrefs.getSignUserGrade()));
                params.put("subject", subjectPrefs.getSelectedCourse());
                // Whatever AmountPrefs holds at body-build time, which is the value
                // PaymentActivity's last successful info reply stored.
                params.put("amount", String.valueOf(AmountPrefs.getAmount()));
                // Tells the server whether UssdBalanceHelper finds the accessibility service
                // switched on for this activity.
                params.put("is_accessibility_on", String.valueOf(UssdBalanceHelper.isAccessibilityServiceEnabled(activity)));
                // Caller-supplied trigger, sent without any change.
                params.put("reason", paymentTrigger);
                // Elapsed time comes from PaymentTimePrefs here, but sendPaymentButton takes it
                // from its caller.
                params.put("timeTaken", String.valueOf(PaymentTimePrefs.getElapsedTime()));
                return params;
            }
        };

// Access the RequestQueue through your singleton class.
        VolleyQueue.getInstance(activity).addToRequestQueue(jsObjRequest);
        // The tracked event is tagged with DownloadReporter's simple name.
        CommonMethods.trackFirstEvents(activity, DownloadReporter.class.getSimpleName());
    }

    /**
     * Fire-and-forget report of a payment button press; the user sees nothing on either outcome
     * beyond the auth handling.
     */
    public static void sendPaymentButton(final Activity activity, final String type, final long timeTaken) {
        final UserServerPrefs serverPrefs = new UserServerPrefs();
        final SelectedSubjectPrefs subjectPrefs = new SelectedSubjectPrefs();

        String url = "https://ralvonia.com/php/api/payment/button";

        // Sends the same base params as sendPaymentBack, but the listeners only log and run the
        // auth handling.
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // No toast and no navigation on either path; the press is reported silently.
                Log.d("myLog", response);
                CommonMethods.handleUnauthenticated(activity, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
                CommonMethods.handleAuthError(activity, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = CommonMethods.getCommonParams();
                params.put("phoneNum", String.valueOf(serverPrefs.getSignUserPhoneNum()));
                params.put("grade", String.valueOf(serverPrefs.getSignUserGrade()));
                params.put("subject", subjectPrefs.getSelectedCourse());
                params.put("amount", String.valueOf(AmountPrefs.getAmount()));
                params.put("is_accessibility_on", String.valueOf(UssdBalanceHelper.isAccessibilityServiceEnabled(activity)));
                // type and timeTaken replace the reason and stored elapsed time sent by
                // sendPaymentBack.
                params.put("type", type);
                // For a caller such as PaymentActivity.pay this is
                // PaymentTimePrefs.getElapsedTime(), taken at the moment of the press.
                params.put("timeTaken", String.valueOf(timeTaken));
                return params;
            }
        };

// Access the RequestQueue through your singleton class.
        VolleyQueue.getInstance(activity).addToRequestQueue(jsObjRequest);
        // Runs as soon as the request is queued, before any reply, so the event is tracked whether
        // or not the report reaches the server.
        CommonMethods.trackFirstEvents(activity, DownloadReporter.class.getSimpleName());
    }
}
