/*
 * Displays a payment-code form whose toolbar title is the selected course and whose wait text
 * comes from GeneralSettingsPrefs. The back action writes true to Preferences under the key from
 * DbNames.getDbPrefix(), then opens PracticeActivity and closes this screen. The toolbar menu
 * offers one item that opens a Telegram channel.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.constant.DbNames;

import app.database.ActivatedSubjectDatabase;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.Preferences;
import app.prefs.SelectedSubjectPrefs;
import app.prefs.UserServerPrefs;

/**
 * Payment code screen. Its back action records the trial flag and ends on PracticeActivity.
 */
public class PaymentCodeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText codeInput;
    private TextView nextButton;
    private UserServerPrefs userSession;
    private CommonMethods commonMethods;
    private TextView waitText;
    private TextView backButton;
    private ActivatedSubjectDatabase subjectDatabase;
    private SelectedSubjectPrefs selectedSubjectPrefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_code);

        // selectedSubjectPrefs has to exist before the toolbar title is read from it a few steps
        // below.
        selectedSubjectPrefs = new SelectedSubjectPrefs();
        userSession = new UserServerPrefs();
        commonMethods = new CommonMethods();
        subjectDatabase = new ActivatedSubjectDatabase(PaymentCodeActivity.this);

        toolbar = (Toolbar) findViewById(R.id.paymentCodeToolbar);
        // setSupportActionBar must come before getSupportActionBar(), which returns the bar built
        // from this toolbar; without it there would be no action bar to set a title on.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(selectedSubjectPrefs.getSelectedCourse());

        codeInput = (EditText) findViewById(R.id.paymentCodeCode);
        nextButton = (TextView) findViewById(R.id.paymentCodeNext);
        waitText = (TextView) findViewById(R.id.paymentCodeWait);
        backButton = (TextView) findViewById(R.id.paymentCodeBack);

        // The wait message is read once here, so a later change in GeneralSettingsPrefs shows only
        // after the activity is recreated.
        waitText.setText(GeneralSettingsPrefs.getWaitMessage());

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trial flag is written before navigating, so it is already stored when
                // PracticeActivity starts.
                Preferences.putBoolean(DbNames.getDbPrefix(), true);

                Intent intent = new Intent(PaymentCodeActivity.this, PracticeActivity.class);
                startActivity(intent);
                // finish() takes this screen off the back stack, so Back from PracticeActivity does
                // not return here.
                finish();

            }
        });



    }

    /**
     * The menu resource supplies the Telegram item that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.telegram, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Ids other than menuTelegram fall through untouched.
        switch (id) {
            case (R.id.menuTelegram):
                CommonMethods.openTelegramChannel(this);
                break;
        }

        // Every case returns the superclass result, so the Telegram tap is not reported here as
        // consumed.
        return super.onOptionsItemSelected(item);

    }


}
