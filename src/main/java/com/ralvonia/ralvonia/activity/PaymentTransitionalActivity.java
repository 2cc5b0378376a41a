/*
 * Shows a 20-second countdown on screen and, when it reaches zero, asks the USSD balance helper to
 * dial with SIM choice. The helper is built in onCreate before the timer starts, so it exists when
 * onFinish runs.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.UssdBalanceHelper;

public class PaymentTransitionalActivity extends AppCompatActivity {

    private UssdBalanceHelper navigator;
    private TextView countdownText;
    private int countdownMillis = 20000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_transitional);

        navigator = new UssdBalanceHelper(this);
        countdownText = findViewById(R.id.paymentTransitionalTextview);

        // Show a countdown, then hand over to the helper when it ends
        new CountDownTimer(countdownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 19,800 ms remaining shows as 19 seconds.
                countdownText.setText("Please wait " + millisUntilFinished / 1000 + " seconds");
            }

            @Override
            public void onFinish() {
                navigator.dialBalanceWithSimChoice();
            }
        }.start();
    }
}
