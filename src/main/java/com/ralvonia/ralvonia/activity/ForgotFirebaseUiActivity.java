/*
 * Verifies the user's phone number with FirebaseUI phone sign-in as the first step of password
 * recovery. The "phone" extra prefills the sign-in screen with the "et" country default. When
 * sign-in succeeds, onActivityResult saves the verified number into UserServerPrefs and opens
 * ForgotChangeActivity, which reads it back. A cancelled result simply closes this screen.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.prefs.UserServerPrefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class ForgotFirebaseUiActivity extends AppCompatActivity {

    private UserServerPrefs userData;
    private String phone = "";

    /**
     * For each signing certificate of the package, it computes a SHA-1 digest and logs it
     * Base64-encoded. Lookup or algorithm failures are only logged.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.ralvonia.ralvonia",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.d("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("KeyHash:", e1.toString());
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Log.e("KeyHash:", e.toString());
            e.printStackTrace();
        }
    }

    public void startFirebaseSignIn() {

        // A single phone provider means FirebaseUI offers only phone verification. Request code
        // 123 ties the result back to onActivityResult.
        List<AuthUI.IdpConfig> providers = Collections.singletonList(
                new AuthUI.IdpConfig.PhoneBuilder().setDefaultNumber("et", phone).build());

        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setLogo(R.mipmap.icon)
                        .build(),
                123
        );
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request 123 are handled as sign-in results.
        if (requestCode == 123) {
            IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                // check if user is signed in
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null && user.getPhoneNumber() != null) {
                    // Drops the first four characters of the verified number and parses the rest
                    // as an int. For example, "+123912345678" becomes 912345678.
                    String phone = user.getPhoneNumber().substring(4);
                    userData.setSignUserPhone(Integer.parseInt(phone.trim()));
                    Intent i = new Intent(ForgotFirebaseUiActivity.this, ForgotChangeActivity.class);
                    startActivity(i);
                    finish();
                }

            }

        }

        // This check runs for any request code, so backing out of the sign-in flow closes the
        // activity instead of leaving a blank screen.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_firebase_ui);

        Log.d("myLog", "oncreate");

        printKeyHash();

        userData = new UserServerPrefs();

        findViewById(R.id.retryFirebaseUiVerification);
        findViewById(R.id.progressFirebaseUiVerification);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");

        // check is user is signedin
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {

            Log.d("myLog Main", user.getPhoneNumber() + "");

        } else {

            Log.d("myLog Main", "not signed");

        }

        Log.d("myLog_phone", phone);

        startFirebaseSignIn();

    }


}
