// Stand-in for AccountKit's sign-in screen: an empty Activity; the caller that plays the sign-in
// service answers its request with an AccountKitLoginResult.
package com.facebook.accountkit.ui;

import android.app.Activity;

/**
 * Shows nothing here, where AccountKit's activity runs the sign-in itself and returns the result.
 */
public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitActivity.AccountKitConfiguration";

    public enum ResponseType {
        TOKEN
    }
}
