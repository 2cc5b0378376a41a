/*
 * Handles the sign-up button. Once the screen's own validation passes, it disables the button,
 * copies name, phone and password from the fields into the SignupScreen, shows a progress dialog
 * and calls the screen's requestSignUp with the language, stored email and install referrer. It
 * then draws a random code, hands it with the name to sendVerificationCode, and logs the sign-up
 * event. Every step reads or writes fields of the SignupScreen passed in, and any exception is
 * shown in a toast and logged.
 */
package app.course.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import java.security.SecureRandom;
import java.util.HashMap;

import app.prefs.AppSettingsPrefs;
import app.prefs.UserPrefs;
import app.prefs.UserServerPrefs;

class SignUpClickListener implements View.OnClickListener {
    final SignupScreen signupScreen;

    SignUpClickListener(SignupScreen signupScreen) {
        this.signupScreen = signupScreen;
    }

    @Override
    public void onClick(View view) {
        // The click time is stamped before validation, so a rejected tap also updates it.
        signupScreen.lastClickTime = System.currentTimeMillis();

        try {
            if (signupScreen.validateInputs()) {
                signupScreen.signUpButton.setEnabled(false);
                signupScreen.databaseReference = FirebaseDatabase.getInstance().getReference();

                signupScreen.name = signupScreen.nameInput.getText().toString();
                // Spaces are stripped before parsing; a non-numeric value throws and falls into
                // the catch below.
                signupScreen.phone = Long.parseLong(signupScreen.phoneInput.getText().toString().replace(" ", ""));
                signupScreen.password = signupScreen.passwordInput.getText().toString();


                final ProgressDialog progressDialog =
                        new ProgressDialog(signupScreen.getContext());
                progressDialog.setMessage("Verifying ... ");
                // Back presses and outside taps do not close the dialog; only its cancel button
                // does.
                progressDialog.setCancelable(false);

                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        progressDialog.cancel();

                    }
                });
                progressDialog.show();

                String language;
                if (UserPrefs.isEnglish()) {
                    language = "english";
                } else {
                    language = "amharic";
                }
                signupScreen.email = UserServerPrefs.getEmail();

                signupScreen.requestSignUp(signupScreen.getContext(), signupScreen.name, signupScreen.phone, signupScreen.password,
                        signupScreen.email, language, 65, AppSettingsPrefs.getInstallReferrer(), progressDialog);

                // verification code sent to the user
                SecureRandom random = new SecureRandom();

                int min = 1;
                int max = 1000000;
                // nextInt(1000000) yields 0 to 999999, so adding 1 gives 1 to 1000000: a draw of 0
                // becomes "1" and 999999 becomes "1000000", with no zero padding.
                int randomnumber = random.nextInt(max) + min;

                signupScreen.sendVerificationCode(String.valueOf(randomnumber), signupScreen.name);


                HashMap<String, String> signUpParams = new HashMap<>();
                signUpParams.put("signUp", "signUp");
                signupScreen.logSignUpEvent();
            }
        } catch (Exception e) {
            Toast.makeText(signupScreen.getContext(), "error " + e, Toast.LENGTH_SHORT).show();
            Log.d("errorFound ", "error" + e);
        }
    }
}
