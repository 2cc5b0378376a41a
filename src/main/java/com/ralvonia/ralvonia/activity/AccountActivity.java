/*
 * Hosts either the sign-up or the sign-in fragment in one frame layout, chosen by the isSignup
 * intent extra. It implements both fragments' callbacks so they can set the toolbar title.
 * onCreate must install the toolbar as the support action bar before those callbacks run, since
 * both call getSupportActionBar().
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.FlagChecker;

import app.course.ui.SignInFragment;
import app.course.ui.SignupScreen;
import app.prefs.AppSettingsPrefs;

public class AccountActivity extends AppCompatActivity implements SignInFragment.SignInCallback, SignupScreen.SignUpCallback {

    private AppSettingsPrefs prefs;

    private boolean signUpMode;

    private Toolbar toolbar;

    private boolean showDiscountCode;

    /**
     * The prefs object is built in the constructor, so it exists before onCreate writes the sign
     * flag into it.
     */
    public AccountActivity() {
        prefs = new AppSettingsPrefs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        toolbar = findViewById(R.id.accountToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Stores whatever FlagChecker.getFlag() returns into the settings each time the activity
        // is created.
        prefs.setSignTablet(FlagChecker.getFlag());

        // Both extras default to false, so an intent without them opens sign in and leaves the
        // discount code hidden.
        signUpMode = getIntent().getBooleanExtra("isSignup", false);
        showDiscountCode = getIntent().getBooleanExtra("show_discount_code", false);

        SignupScreen signupFragment = new SignupScreen();
        SignInFragment signInFragment = new SignInFragment();

        TextView legalNotice = new TextView(this);
        legalNotice.setText("The application and its educational content is protected under Ethiopia intellectual property law. " +
                "Modifying or reverse engineering the app or its educational content " +
                "without the owner written permission is strictly illegal and may result upto 100,000birr penalty fee.");

        CommonMethods.startEmulatorIfNeeded(this);
        // Only the sign-up fragment gets an arguments bundle, which passes show_discount_code on
        // to SignupScreen. Either fragment is added into accountFrameLayout rather than replacing
        // existing content.
        if (signUpMode) {
            Bundle args = new Bundle();
            args.putBoolean("show_discount_code", showDiscountCode);
            signupFragment.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.accountFrameLayout, signupFragment);
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.accountFrameLayout, signInFragment);
            transaction.commit();
        }
    }

    /**
     * Called by SignInFragment through SignInCallback; it depends on the action bar set up in
     * onCreate.
     */
    @Override
    public void prepare() {
        getSupportActionBar().setTitle("Sign In");
    }

    @Override
    public void showSignUpTitle() {
        getSupportActionBar().setTitle("Sign Up");

    }
}
