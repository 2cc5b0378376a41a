/*
 * Builds a share message from the promo text and a Play Store install link, then lets the user
 * pick an app to send it with through a chooser.
 */
package com.ralvonia.ralvonia.constant;

import android.app.Activity;
import android.content.Intent;

import com.ralvonia.ralvonia.R;

import app.prefs.UserServerPrefs;

/**
 * Invites friends with a Play Store link whose referrer "usr_<id>" names the user who shared it;
 * InstallReceiver reads it back on the friend's install.
 */
public class InviteSharer {

    public static void share(Activity activity) {
        // The referrer is "usr_" followed by whatever getSignUserPhoneNum returns, so a value of
        // 911 gives "referrer=usr_911".
        String link = "https://play.google.com/store/apps/details?id=com.ralvonia.ralvonia&referrer=usr_"
                + new UserServerPrefs().getSignUserPhoneNum();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                activity.getResources().getString(R.string.promoContent) + "\n" + link);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * The link carries the user's id as it is.
     */
    public static int getReferrerId(int linkId) {
        // An id of 911 read from a link comes back as 911.
        return linkId;
    }
}
