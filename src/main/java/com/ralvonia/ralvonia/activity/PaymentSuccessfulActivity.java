/*
 * Confirmation screen shown after a payment: it may report a signup payment to analytics, tells
 * the user what they can now download, plays a firework sound from 5800 ms into the clip and
 * leaves for the next screen either on the continue button or after 12 seconds. onStop stops the
 * sound and cancels the pending timer.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.AppConstants;
import com.ralvonia.ralvonia.request.AnalyticsReporter;

import app.prefs.AnalyticsPrefs;
import app.prefs.SelectedSubjectPrefs;

public class PaymentSuccessfulActivity extends AppCompatActivity {

    private Button continueButton;
    private MediaPlayer fireworkPlayer;
    private Handler handler;
    private TextView subjectText;
    private SelectedSubjectPrefs selectedSubjectPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_successful);

        continueButton = findViewById(R.id.paymentSuccessfulContinue);
        subjectText = findViewById(R.id.paymentSuccessfulSubject);


        // Reported only when AnalyticsPrefs shows no completed payment yet and a registered name
        // exists.
        if (!AnalyticsPrefs.hasPaymentCompleted() && AnalyticsPrefs.hasRegisterName() ) {
            AnalyticsReporter.sendSignupPayment(this, AppConstants.ACTIVITY_TAGS[5]);
        }

        selectedSubjectPrefs = new SelectedSubjectPrefs();

        // isUnlockAll chooses both this message and, in openNextScreen, the destination.
        if(SelectedSubjectPrefs.isUnlockAll()) {
            subjectText.setText("You can now \n download all subjects");
        } else {
            subjectText.setText("You can now \n download " + selectedSubjectPrefs.getSelectedCourse());
        }

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        }, 12000);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNextScreen();
            }
        });

        fireworkPlayer = MediaPlayer.create(this, R.raw.firework);
        fireworkPlayer.seekTo(5800);
        fireworkPlayer.start();
    }

    private void openNextScreen() {
        Intent intent;

        // Unlock-all goes to PracticeActivity, otherwise SubjectActivity; FLAG_ACTIVITY_CLEAR_TOP
        // closes any screens above an existing instance of that activity instead of stacking a new
        // copy over them.
        if(SelectedSubjectPrefs.isUnlockAll()) {
            intent = new Intent(this, PracticeActivity.class);
        } else {
            intent = new Intent(this, SubjectActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fireworkPlayer.stop();
        // Removing callbacks here stops the 12-second runnable from navigating after the user has
        // left or already continued; it is not posted again if the screen returns.
        handler.removeCallbacksAndMessages(null);
    }

}
