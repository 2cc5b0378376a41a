/*
 * Dials USSD codes on the SIM slot chosen in SimPrefs and checks whether this app's accessibility
 * service is on. dialBalanceWithSimChoice records the request type, dials the balance code, and
 * then replaces the current screen with the payment wait screen.
 */
package com.ralvonia.ralvonia.constant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.ralvonia.ralvonia.activity.PaymentWaitActivity;

import app.prefs.PaymentSession;
import app.prefs.SimPrefs;

/**
 * Checks the mobile balance by USSD after a card payment; the accessibility service hands the
 * reply to CommonMethods.handleUssdResponse.
 */
public class UssdBalanceHelper {

    private Activity activity;

    public UssdBalanceHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when one of this app's accessibility services is switched on.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting lists enabled services as package/class entries, so the check looks for this
        // app's package name followed by a slash. An unset setting comes back as null and gives
        // false.
        return services != null && services.contains(context.getPackageName() + "/");
    }

    /**
     * Dials the balance code, then waits for the payment result.
     */
    public void dialBalanceWithSimChoice() {
        // The request type is stored before dialing, so it is already set whenever the reply
        // arrives.
        PaymentSession.setRequestType("ussd_request_balance");
        dialUssd(activity, CommonMethods.buildTelUri("*804#"));
        activity.startActivity(new Intent(activity, PaymentWaitActivity.class));
        // Finishing the current activity removes it, so going back from the wait screen does not
        // return to it.
        activity.finish();
    }

    /**
     * Dials a USSD code on the SIM the user picked. Without the call permission the dialer opens
     * with the code instead.
     */
    public static void dialUssd(Activity activity, Uri ussdUri) {
        // With CALL_PHONE granted, the code runs straight away. Without it, ACTION_DIAL only puts
        // the code in the dialer for the user to send.
        String action = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        Intent intent = new Intent(action, ussdUri);
        // The same slot value from SimPrefs is put under two different extra keys.
        intent.putExtra("com.android.phone.extra.slot", SimPrefs.getSelectedSim());
        intent.putExtra("simSlot", SimPrefs.getSelectedSim());
        activity.startActivity(intent);
    }
}
