/*
 * Builds the settings screen: two radio buttons choose English or Amharic, a switch stores whether
 * answers are shown on click, and a one-row list opens the account screen. Picking a language
 * writes it to UserPrefs, applies the locale and relaunches this activity after one second, with
 * the radios disabled meanwhile. onStop cancels a pending relaunch, and onRestart starts it again
 * while the radios are still disabled.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.ActivityHelper;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.model2.DataTextImage;

import app.adapter.RecyclerTouchListener;
import app.adapter.SettingsAdapter;
import app.database.ActivatedSubjectDatabase;
import app.prefs.AppSettingsPrefs;
import app.prefs.GeneralSettingsPrefs;
import app.prefs.Preferences;
import app.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

// Settings screen: language, answer display mode and account entry.
public class SettingsActivity extends AppCompatActivity {

    private AppSettingsPrefs appSettingsPrefs;
    private GeneralSettingsPrefs generalSettingsPrefs;

    /**
     * Runs the delayed relaunch; onStop clears whatever it still holds.
     */
    private Handler handler;
    private SwitchCompat showAnswerSwitch;
    private TextView appVersionLabel;
    private Toolbar toolbar;
    private RecyclerView recycler;
    private CommonMethods commonMethods;
    private RadioButton radioEn;
    private RadioButton radioAm;


    /**
     * Holds one row, which the touch listener sees as position 0.
     */
    private void setupSettingsList() {
        List<DataTextImage> settingList = new ArrayList<>();
        settingList.add(new DataTextImage(R.drawable.account_decrease, getResources().getString(R.string.account_settings)));
        SettingsAdapter adapter = new SettingsAdapter(settingList);
        recycler.setAdapter(adapter);
    }

    private void restartActivity() {
        // Disabling the radios blocks a second change during the delay and marks a pending restart
        // for onRestart.
        radioEn.setEnabled(false);
        radioAm.setEnabled(false);

        // Apply locale change immediately
        ActivityHelper.applyLocale(this);

        // delay a little, then restart the activity
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh instance loads its resources under the new locale; finish drops the old
                // screen from the back stack.
                Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000); // 1000 ms = 1 second
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Apply any stored language before building the UI.
        ActivityHelper.applyLocale(this);

        // Initialize UI
        toolbar = findViewById(R.id.settingsToolbar);
        appVersionLabel = findViewById(R.id.settingsAppVersion);
        radioEn = findViewById(R.id.settingsEnglish);
        radioAm = findViewById(R.id.settingsAmharic);

        handler = new Handler();

        // Initialize preferences
        appSettingsPrefs = new AppSettingsPrefs();
        generalSettingsPrefs = new GeneralSettingsPrefs();

        // Restore checked state
        if (UserPrefs.isEnglish()) radioEn.setChecked(true);
        else radioAm.setChecked(true);

        // Listeners
        radioEn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                UserPrefs.setEnglish(true);
                Toast.makeText(SettingsActivity.this, "Language changed to English", Toast.LENGTH_SHORT).show();
                restartActivity();
            }
        });

        radioAm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                UserPrefs.setEnglish(false);
                Toast.makeText(SettingsActivity.this, "Language changed to Amharic", Toast.LENGTH_SHORT).show();
                ActivityHelper.applyLocale(SettingsActivity.this);
                restartActivity();
            }
        });

        commonMethods = new CommonMethods();
        if(commonMethods.isNetworkAvailable(this)){
            appSettingsPrefs.getSignCity().equals("");
        }

        setSupportActionBar(toolbar);
        String versionName = "4.91";
        appVersionLabel.setText(versionName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recycler = findViewById(R.id.settingsRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setHasFixedSize(true);
        showAnswerSwitch = findViewById(R.id.settingsShowAnswerOnclick);

        setupSettingsList();

        recycler.addOnItemTouchListener(new RecyclerTouchListener(this, recycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the account row added in setupSettingsList.
                if (position == 0) {
                    Intent nextActivity = new Intent(SettingsActivity.this, UserActivity.class);
                    startActivity(nextActivity);
                }
                if (position == 1) {
                    Preferences.putBoolean("is_checked_status", false);
                    ActivatedSubjectDatabase database = new ActivatedSubjectDatabase(SettingsActivity.this);
                    database.getReadableDatabase();
                    database.copyDatabaseFromAssets(SettingsActivity.this);
                    Intent nextActivity = new Intent(SettingsActivity.this, PracticeActivity.class);
                    startActivity(nextActivity);
                    finish();
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        // The switch state is set before its listener is attached, so restoring it shows no toast.
        if (generalSettingsPrefs.isShowAnswerOnclick()) showAnswerSwitch.setChecked(true);
        else showAnswerSwitch.setChecked(false);

        showAnswerSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                generalSettingsPrefs.setShowAnswerOnclick(true);
                Toast.makeText(SettingsActivity.this, "Answer shown right away", Toast.LENGTH_SHORT).show();
            } else {
                generalSettingsPrefs.setShowAnswerOnclick(false);
                Toast.makeText(SettingsActivity.this, "Answer shown after finishing", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any pending restart, so leaving the screen within the one-second delay cancels the
        // relaunch; onRestart starts it again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The radios stay disabled only while a language change waits for its restart.
        if (!radioEn.isEnabled()) restartActivity();
    }
}
