/*
 * Two static steps around the contacts permission. requestContactPermission opens the system
 * dialog. saveAccountEmails checks the permission again instead of relying on that dialog's
 * outcome, records the result in PermissionPrefs and, if granted, copies an account name into
 * UserServerPrefs.
 */
package com.ralvonia.ralvonia.constant;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.prefs.PermissionPrefs;
import app.prefs.UserServerPrefs;

public class ContactsPermissionHelper {

    /**
     * Asks for the contacts permission with request code 1, unless it is granted already.
     */
    public static void requestContactPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in the activity's onRequestPermissionsResult with request code 1;
            // this method does not wait for it.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    /**
     * With the permission, keeps the email of the device's Google account for sign-up.
     */
    public static void saveAccountEmails(Activity activity) {
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        // The flag is written even when the permission is denied, so a refusal overwrites an
        // earlier stored grant.
        PermissionPrefs.setContactPermission(granted);
        if (granted) {
            // When there are several Google accounts, only the first is used; with none, the
            // stored email is left as it was.
            Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
            if (accounts.length > 0) {
                UserServerPrefs.setEmail(accounts[0].name);
            }
        }
    }
}
