package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.storage.SessionStore;
import com.ralvonia.ralvonia.storage.SubjectDatabase;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.Keys;
import com.ralvonia.ralvonia.util.DateHelper;
import com.ralvonia.ralvonia.util.Messages;
import com.ralvonia.ralvonia.util.ProgressTracker;
import com.ralvonia.ralvonia.request.HomeActivity;

/**
 * Payment code screen. Its back action records the trial flag and ends on HomeActivity.
 */
public class PaymentCodeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText codeInput;
    private TextView nextButton;
    private ProgressTracker progressTracker;
    private CommonMethods commonMethods;
    private TextView waitText;
    private TextView backButton;
    private SubjectDatabase subjectDatabase;
    private DateHelper dateHelper;
    private SessionStore sessionStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_code);

        sessionStore = new SessionStore(this);
        dateHelper = new DateHelper();
        progressTracker = new ProgressTracker();
        commonMethods = new CommonMethods();
        subjectDatabase = new SubjectDatabase(PaymentCodeActivity.this, Keys.getDatabaseName());

        toolbar = (Toolbar) findViewById(R.id.paymentCodeToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().a(dateHelper.getLabel());

        codeInput = (EditText) findViewById(R.id.paymentCodeCode);
        nextButton = (TextView) findViewById(R.id.paymentCodeNext);
        waitText = (TextView) findViewById(R.id.paymentCodeWait);
        backButton = (TextView) findViewById(R.id.paymentCodeBack);

        waitText.setText(Messages.getWaitMessage());

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trial flag is written before navigating, so it is already stored when
                // HomeActivity starts.
                sessionStore.putBoolean(Keys.getTrialKey(), true);

                Intent intent = new Intent(PaymentCodeActivity.this, HomeActivity.class);
                startActivity(intent);
                // finish() takes this screen off the back stack, so Back from HomeActivity does
                // not return here.
                finish();

            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.telegram, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case (R.id.menuTelegram):
                // After opening Telegram the item still falls through to the superclass, whose
                // result is returned. No branch returns true itself.
                CommonMethods.openTelegram(this);
                break;
        }

        return super.onOptionsItemSelected(item);

    }


}
