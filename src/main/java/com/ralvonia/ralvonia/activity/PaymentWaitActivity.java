/*
 * Waits for a USSD reply during payment. A local broadcast receiver listens for the
 * "ussd_response" action and reveals a retry panel when one arrives. Pressing retry hides the
 * panel again and sends a payment check request built from stored user, subject and amount
 * preferences. The receiver is registered in onCreate and unregistered in onDestroy, and the back
 * button starts the practice screen as a fresh task instead of returning.
 */
package com.ralvonia.ralvonia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.MyContext;
import com.ralvonia.ralvonia.request.PaymentRequests;
import app.prefs.AmountPrefs;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

public class PaymentWaitActivity extends AppCompatActivity {

    private UserServerPrefs userInfo;
    private SelectedSubjectPrefs subjectTracker;
    private CommonMethods commonMethods;
    private LinearLayout layoutRetry;
    private Button retryBtn;
    private final BroadcastReceiver ussdReceiver;

    /**
     * The receiver is built in the constructor because the field is final. Views are not inflated
     * yet at this point, hence the null check on the retry layout inside onReceive.
     */
    public PaymentWaitActivity() {
        // Shows the retry once the USSD reply has been received (registered in onCreate).
        ussdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (layoutRetry != null) {
                    layoutRetry.setVisibility(View.VISIBLE);
                }
                Toast.makeText(PaymentWaitActivity.this, "received", Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, PracticeActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so the
        // practice screen starts as the only one in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_wait);
        layoutRetry = findViewById(R.id.paymentWaitLayoutRetry);
        retryBtn = findViewById(R.id.paymentWaitRetry);

        //initialize
        userInfo = new UserServerPrefs();
        subjectTracker = new SelectedSubjectPrefs();
        commonMethods = new CommonMethods();

        // Kept hidden until the first reply broadcast arrives, whatever the layout default is.
        layoutRetry.setVisibility(View.GONE);
        LocalBroadcastManager.getInstance(this).registerReceiver(ussdReceiver, new IntentFilter("ussd_response"));

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden so it reappears only on the next reply broadcast. The
                // signed-in phone number fills two of the request parameters, and the grade is
                // mapped to a category before sending.
                layoutRetry.setVisibility(View.GONE);
                PaymentRequests.sendPaymentRequestFromContext(MyContext.getAppContext(), "https://quizapp.example/php/api/payment/check_ussd", userInfo.getSignUserPhoneNum(), UserServerPrefs.getInstallReferrerUserId(), userInfo.getSignUserPhoneNum(), CommonMethods.getDeviceId(MyContext.getAppContext()), commonMethods.mapGradeToCategory(userInfo.getSignUserGrade()), subjectTracker.getSelectedCourse(), AmountPrefs.getAmount());
            }
        });

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ussdReceiver);
        super.onDestroy();
    }
}
