/*
 * Shows the review status of a bank payment and lets the user switch the language it is shown in.
 * Every load builds a RequestBankPaymentStatus from the saved "payment_language" (default
 * "amharic") and the saved "payment_review_id", then hands it, with the title, description,
 * buttons, retry and progress views, to PaymentStatusScreen.loadPaymentStatus. Loads happen in
 * onResume, after a language switch, and on the check button, which reuses the request built last.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.api.model_request.RequestBankPaymentStatus;

import app.payment.submit.PaymentStatusScreen;
import app.prefs.Preferences;

public class PaymentStatusActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Menu menu;
    private Button checkButton, cancelButton;
    private RequestBankPaymentStatus status;
    private TextView titleView, descView;
    private View retryView, progressView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);

        toolbar = findViewById(R.id.paymentStatusToolbar);
        titleView = findViewById(R.id.paymentStatusTitle);
        descView = findViewById(R.id.paymentStatusDesc);
        checkButton = findViewById(R.id.paymentStatusCheck);
        cancelButton = findViewById(R.id.paymentStatusCancel);

        retryView = findViewById(R.id.includeRetry);
        progressView = findViewById(R.id.includeProgress);

        setSupportActionBar(toolbar);

        checkButton.setOnClickListener(new View.OnClickListener() {
            // onResume has always set status before the button can be tapped, so this repeats the
            // most recent request.
            @Override
            public void onClick(View view) {
                PaymentStatusScreen.loadPaymentStatus(PaymentStatusActivity.this, retryView, progressView, status, titleView, descView, checkButton, cancelButton);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.language, menu);
        // The menu item's title names the other language, the one a tap switches to: with
        // "amharic" saved, or nothing saved, it reads "english".
        if(Preferences.getString("payment_language", "amharic").equals("amharic")) {
            this.menu.getItem(0).setTitle("english");
        } else {
            this.menu.getItem(0).setTitle("amharic");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.menuLanguage) {
            // Decides from the current title, not the saved value: title "english" becomes
            // "amharic" and "english" is saved; title "amharic" does the reverse. getItem(0)
            // relies on the language entry being first in R.menu.language.
            if(menu.getItem(0).getTitle().toString().equals("amharic")) {
                menu.getItem(0).setTitle("english");
                Preferences.putString("payment_language", "amharic");
            } else {
                menu.getItem(0).setTitle("amharic");
                Preferences.putString("payment_language", "english");
            }
            // Rebuilt after saving so the reload immediately uses the newly chosen language.
            status = new RequestBankPaymentStatus(Preferences.getString("payment_language", "amharic"), Preferences.getStringValue("payment_review_id"));
            PaymentStatusScreen.loadPaymentStatus(PaymentStatusActivity.this, retryView, progressView, status, titleView, descView, checkButton, cancelButton);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded each time the screen becomes visible, so returning from elsewhere refreshes the
        // status.
        status = new RequestBankPaymentStatus(Preferences.getString("payment_language", "amharic"), Preferences.getStringValue("payment_review_id"));
        PaymentStatusScreen.loadPaymentStatus(PaymentStatusActivity.this, retryView, progressView, status, titleView, descView, checkButton, cancelButton);
    }
}
