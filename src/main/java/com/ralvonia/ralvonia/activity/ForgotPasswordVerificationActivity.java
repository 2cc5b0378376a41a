/*
 * Runs an SMS phone-number check for a password reset: onCreate immediately launches Account Kit's
 * phone login with a preset country prefix, and onActivityResult reads the result for request code
 * accountKitRequestCode. On success, onPhoneVerified fetches the verified account asynchronously,
 * stores the local part of the number in UserServerPrefs and moves on to ForgotChangeActivity. A
 * cancel returns to AccountActivity, and an error only shows a toast.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.ActivityHelper;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

import app.prefs.UserServerPrefs;

public class ForgotPasswordVerificationActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult against the code given to startActivityForResult in onCreate, so
     * both must read the same value.
     */
    public static int accountKitRequestCode = 99;
    private UserServerPrefs userSession;

    private void onPhoneVerified() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {

                // Get phone number
                String phoneNum = account.getPhoneNumber().toString();
                // Drops the first four characters, the length of a prefix such as "+251", leaving
                // only the local digits. Integer.parseInt below throws NumberFormatException if
                // what remains is not a plain decimal that fits in an int.
                phoneNum = phoneNum.substring(4);
                Log.d("myLog", phoneNum);

                userSession.setSignUserPhone(Integer.parseInt(phoneNum));

                Intent intent = new Intent(ForgotPasswordVerificationActivity.this, ForgotChangeActivity.class);
                startActivity(intent);
                // finish removes this screen, so going back from the change screen does not return
                // to verification.
                finish();

            }

            @Override
            public void onError(AccountKitError error) {
                Log.e("myLog", error.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Other request codes get no toast. The result intent is read without a null check, so it
        // must be present.
        if (requestCode == accountKitRequestCode) {
            AccountKitLoginResult loginResult = intent.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            // Errors are checked before cancellation, so a result with an error shows its message
            // and leaves this activity open without navigating.
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                Log.e("myLog", toastMessage);
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Login Cancelled";
                Log.e("myLog", "Login Cancelled");
                startActivity(new Intent(this, AccountActivity.class));
                finish();

            } else {
                toastMessage = "success";
                Log.d("myLog", "success");
                // The account lookup is asynchronous, so the success toast below appears before
                // any navigation happens.
                onPhoneVerified();
            }

            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_verification);

        userSession = new UserServerPrefs();

        ActivityHelper.applyLocale(this);

        PhoneNumber countryCodePrefix = new PhoneNumber("+251", "", "ET");

        Intent intent = new Intent(this, AccountKitActivity.class);

        AccountKitConfiguration.AccountKitConfigurationBuilder builder = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                LoginType.PHONE,   // confirm phone number via sms
                AccountKitActivity.ResponseType.TOKEN);

        builder.setInitialPhoneNumber(countryCodePrefix);   // pre-populates country code

        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, builder.build());

        startActivityForResult(intent, accountKitRequestCode);

    }

}
