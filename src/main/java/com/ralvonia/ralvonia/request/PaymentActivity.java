/*
 * Shows the price and receiver for the selected subject, fetched from the server, and lets the
 * user pay them by dialing a USSD transfer. onCreate records the entry time, keeps the pay button
 * disabled and starts loadPaymentInfo. A successful info reply stores the amount and receiver in
 * AmountPrefs and enables the button. pay then reports the press, marks the pending USSD reply as
 * a transfer, dials, and hands over to PaymentTransitionalActivity. Back and the toolbar up arrow
 * both go to the leaving dialog instead of closing the screen.
 */
package com.ralvonia.ralvonia.request;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.activity.PaymentTransitionalActivity;
import com.ralvonia.ralvonia.activity.PaymentVideoActivity;
import com.ralvonia.ralvonia.constant.AppConstants;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.UssdBalanceHelper;
import com.ralvonia.ralvonia.constant.VolleyQueue;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.course.ui.PaymentDialogs;
import app.prefs.AmountPrefs;
import app.prefs.AnalyticsPrefs;
import app.prefs.PaymentSession;
import app.prefs.PaymentTimePrefs;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlocks the selected subject with a card payment: the mobile balance is sent by USSD
 * ("*806*<receiver>*<amount>#"), then PaymentTransitionalActivity checks the balance and the
 * server decides. Leaving without paying asks for the reason (PaymentDialogs).
 */
public class PaymentActivity extends AppCompatActivity {
    private TextView infoText;
    private Button payButton;
    private SelectedSubjectPrefs subjectPrefs;
    private UserServerPrefs serverPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes is already in place when the layout
        // is inflated.
        CommonMethods.applyPaymentLanguage(this);
        setContentView(R.layout.activity_payment);
        Toolbar toolbar = findViewById(R.id.paymentToolbar);
        infoText = findViewById(R.id.paymentInfo);
        payButton = findViewById(R.id.paymentPay);
        TextView videoText = findViewById(R.id.paymentVideo);

        subjectPrefs = new SelectedSubjectPrefs();
        serverPrefs = new UserServerPrefs();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(subjectPrefs.getSelectedCourse());

        // The time spent here goes with the payment reports.
        PaymentTimePrefs.saveCurrentTime();
        // Sent only while the payment screen has not yet been counted as opened and a name has
        // been registered.
        if (!AnalyticsPrefs.hasClickedPaymentActivity() && AnalyticsPrefs.hasRegisterName()) {
            AnalyticsReporter.sendSignupPayment(this, AppConstants.ACTIVITY_TAGS[4]);
        }

        // Paying needs the amount and the receiver from the server.
        CommonMethods.disableView(payButton);
        loadPaymentInfo();

        payButton.setOnClickListener(v -> pay());
        videoText.setOnClickListener(v -> startActivity(new Intent(this, PaymentVideoActivity.class)));
    }

    /**
     * The reply is "<amount>,<receiver phone>"; any other reply is a message for the user.
     */
    private void loadPaymentInfo() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://server.example/php/api/payment/info", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("myLog", response);
                CommonMethods.handleUnauthenticated(PaymentActivity.this, response);
                // A reply of a number, a comma and a phone, e.g. "150, 0911", becomes amount 150
                // and receiver "0911" after trimming. A reply with no comma fails at parts[1], and
                // a first part that is not a number fails in parseInt; both land in the catch.
                try {
                    String[] parts = response.split(",");
                    AmountPrefs.setAmount(Integer.parseInt(parts[0].trim()));
                    AmountPrefs.setPaymentReceiverPhone(parts[1].trim());
                    infoText.setText("Pay " + AmountPrefs.getAmount() + " Birr from your mobile card balance to "
                            + AmountPrefs.getPaymentReceiverPhone() + " to unlock " + subjectPrefs.getSelectedCourse() + ".");
                    CommonMethods.enableView(payButton);
                } catch (Exception e) {
                    // The button stays disabled on this path, so a message reply leaves the user
                    // unable to pay from this screen.
                    infoText.setText(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("myLog", error.toString());
                CommonMethods.handleAuthError(PaymentActivity.this, error);
                // A network failure also leaves the pay button disabled, and nothing here sends
                // the info request again.
                Toast.makeText(PaymentActivity.this, "Internet Connection failed", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return CommonMethods.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = CommonMethods.getCommonParams();
                params.put("phoneNum", String.valueOf(serverPrefs.getSignUserPhoneNum()));
                // The grade goes through mapGradeToCategory, as in SubjectAvailabilityChecker,
                // while PaymentRequests sends the raw grade.
                params.put("grade", String.valueOf(new CommonMethods().mapGradeToCategory(serverPrefs.getSignUserGrade())));
                params.put("subject", subjectPrefs.getSelectedCourse());
                return params;
            }
        };
        VolleyQueue.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Reports the press, then sends the money by USSD. The USSD reply is kept as the transfer
     * reply (CommonMethods.handleUssdResponse).
     */
    private void pay() {
        Uri ussdUri = CommonMethods.getUssdUri();
        // The elapsed time is measured from the saveCurrentTime call in onCreate.
        PaymentRequests.sendPaymentButton(this, "ussd", PaymentTimePrefs.getElapsedTime());
        // Type 1 is the card payment.
        AnalyticsReporter.sendPaymentAttempt(this, 1, ussdUri.toString(), hasWindowFocus());
        // Set before dialing, so the USSD reply that arrives afterwards is handled as a transfer
        // reply.
        PaymentSession.setRequestType("ussd_request_transfer");
        UssdBalanceHelper.dialUssd(this, ussdUri);
        startActivity(new Intent(this, PaymentTransitionalActivity.class));
        // Removing this screen means backing out of PaymentTransitionalActivity does not return
        // here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen stays open unless the dialog closes it.
        PaymentDialogs.showPaymentBackDialog(this, true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through the same leaving dialog as the back button.
        onBackPressed();
        return true;
    }
}
