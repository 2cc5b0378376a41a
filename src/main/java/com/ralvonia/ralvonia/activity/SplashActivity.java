/*
 * Shows an animated splash for 1.5 seconds, then routes the user by stored sign-up data and app
 * version. onCreate sets up crash reporting tagged with the user id, initialises CommonMethods and
 * starts a Firebase token lookup before scheduling a Runnable on a Handler. That Runnable reads
 * UserServerPrefs and AppSettingsPrefs to pick the next activity, then finishes the splash.
 * onDestroy cancels the pending Runnable through the shared handler and navigateRunnable fields.
 * The signing certificate digest is also logged on each onCreate.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.fabric.sdk.android.Fabric;

import app.prefs.AppSettingsPrefs;
import app.prefs.UserServerPrefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends AppCompatActivity {

    private ImageView logoImage;
    private TextView splashText;
    private Animation fadeAnimation;
    private CommonMethods commonMethods;
    private Handler handler;
    private Runnable navigateRunnable;
    private UserServerPrefs userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.d("myLog","238928nnA21");
        TextView legalNotice = new TextView(SplashActivity.this);
        legalNotice.setText("The application and its educational content is protected under Ethiopia intellectual property law. Modifying or reverse engineering the app or its educational content without the owner written permission is strictly illegal and may result upto 100,000birr penalty fee.");



        userSession = new UserServerPrefs();

        // Fabric is started with the Crashlytics kit first, because the static Crashlytics call
        // that follows needs an initialised kit.
        Fabric.with(SplashActivity.this, new Crashlytics());
        Crashlytics.setUserIdentifier(CommonMethods.getUserId(SplashActivity.this));

        commonMethods = new CommonMethods();
        CommonMethods.init();

        initFirebase();

        logoImage = findViewById(R.id.splashimage1);
        splashText = findViewById(R.id.splashText);
        // One Animation instance drives both the logo and the text, so the two fade together.
        fadeAnimation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade);
        Log.d("myLog", SplashActivity.class.getSimpleName());
        Log.d("myLog",""+CommonMethods.getDebugInfo(getApplicationContext()));
        logoImage.startAnimation(fadeAnimation);
        splashText.startAnimation(fadeAnimation);
        // A no-argument Handler binds to the calling thread's looper, here the main thread, so the
        // Runnable starts activities on the UI thread.
        handler = new Handler();
        navigateRunnable = new Runnable() {
            @Override
            public void run() {

                Log.d("myLogbuildG",""+userSession.getSignUserGrade());
                Log.d("myLogbuildP",""+userSession.getSignUserPhoneNum());
                Log.d("myLogbuildV",""+CommonMethods.getVersionCode());
                Log.d("myLogbuildS",""+AppSettingsPrefs.getAppVersion());

                // Outdated versions are sent to the update screen
                Intent intent;
                // Grade is tested first, so a grade above 8 ignores progress entirely. In both
                // gated branches a stored version other than the app's own leads to AppVersionActivity.
                if (userSession.getSignUserGrade() > 8) {
                    // Integer.parseInt throws NumberFormatException if the version code string is
                    // not a plain integer. Example: a stored version of 12 against a code of "13"
                    // leads to AppVersionActivity, while 13 against "13" leads to
                    // PracticeActivity.
                    if (AppSettingsPrefs.getAppVersion() != Integer.parseInt(CommonMethods.getVersionCode())) {
                        intent = new Intent(SplashActivity.this, AppVersionActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, PracticeActivity.class);
                    }

                } else if(userSession.getSignUserPhoneNum()>100){
                    if (AppSettingsPrefs.getAppVersion() != Integer.parseInt(CommonMethods.getVersionCode())) {
                        intent = new Intent(SplashActivity.this, AppVersionActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, GradePickerActivity.class);
                        // The extra tells GradePickerActivity which screen launched it.
                        intent.putExtra("whichActivity","SplashActivity");
                    }
                }else{
                    // A grade of 8 or below with a phone value of 100 or below goes here with no
                    // version check.
                    intent = new Intent(SplashActivity.this, JustLanguageActivity.class);
                }

                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return to it.
                finish();

            }
        };

        // The delay is 1500 ms, the same span in which both fade animations run.
        handler.postDelayed(navigateRunnable, 1500);

        // Logs the hash of the signing certificate.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.ralvonia.ralvonia",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The algorithm name "SHA" resolves to SHA-1, and Base64.DEFAULT output ends with
                // a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException exception) {

        } catch (NoSuchAlgorithmException e) {

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the splash is destroyed inside the 1.5 seconds, for example when the user backs out,
        // this stops the delayed navigation. Once the Runnable has run and called finish(),
        // nothing is left to cancel.
        handler.removeCallbacks(navigateRunnable);
        Log.d("mylog","ondestroy splash");
    }

    private void initFirebase(){
        // The lookup is asynchronous, and only a successful result passes its token to
        // AppEventsLogger as the push registration id.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener( new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                AppEventsLogger.setPushNotificationsRegistrationId(instanceIdResult.getToken());
            }
        });
    }
}
