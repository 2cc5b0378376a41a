/*
 * Receives install-referrer broadcasts and stores the raw referrer string. When that string
 * carries a usr_ tag, it also saves the referring user id that InviteSharer derives from the
 * number after the tag.
 */
package com.ralvonia.ralvonia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralvonia.ralvonia.constant.InviteSharer;

import app.prefs.AppSettingsPrefs;
import app.prefs.UserServerPrefs;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("myLogreferral", "Referral Received");
        try {
            String referralString = intent.getStringExtra("referrer");
            if (referralString != null && !referralString.equals("")) {
                Log.d("myLogreferral", "Referral Received - " + referralString);
                // The raw string is saved before any parsing, so it is kept even if the id below
                // fails to parse.
                AppSettingsPrefs.setInstallReferrer(referralString);
                if (referralString.contains("usr_")) {
                    // Everything after the first usr_ is taken, so "src=app&usr_42" gives "42". A
                    // non-numeric tail makes parseInt throw, which the catch below only logs.
                    String referrerPersonId = referralString.substring(referralString.indexOf("usr_")+4).trim();
                    int personId = InviteSharer.getReferrerId(Integer.parseInt(referrerPersonId));
                    UserServerPrefs.setInstallReferrerUserId(personId);
                    Log.d("myLogreferrerPersonId", personId + "");
                } else {
                    Log.d("myLogreferrerPer", referralString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("myLogreferrer", e.toString());
        }
    }
}
