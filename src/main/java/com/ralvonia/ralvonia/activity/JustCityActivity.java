/*
 * Collects the user's city with autocomplete suggestions from SubjectLists.cities, saves it
 * through AppSettingsPrefs.setSignCity and moves on to IntroActivity, finishing itself.
 * JustLanguageActivity opens this screen only while the saved city is an empty string.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.ActivityHelper;
import com.ralvonia.ralvonia.constant.SubjectLists;

import app.prefs.AppSettingsPrefs;

public class JustCityActivity extends AppCompatActivity {

    private AutoCompleteTextView cityInput;
    private TextView continueButton;

    private AppSettingsPrefs settingsPrefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyLocale(getBaseContext());
        setContentView(R.layout.activity_just_city);

        cityInput = findViewById(R.id.justCityCity);
        continueButton = findViewById(R.id.justCityContinue);
        settingsPrefs = new AppSettingsPrefs();


        // Suggestions only help typing; any non-empty text, including one missing from the list,
        // is accepted and saved.
        ArrayAdapter adapterCities = new ArrayAdapter(this, android.R.layout.simple_list_item_1, SubjectLists.cities);
        cityInput.setAdapter(adapterCities);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input is not saved; the prompt is shown as the field's error.
                if(cityInput.getText().toString().equals("")) {
                    cityInput.setError("Enter your city");
                } else {
                    // Once a non-empty city is saved, JustLanguageActivity skips this screen on
                    // later runs.
                    settingsPrefs.setSignCity(cityInput.getText().toString());
                    Intent intent = new Intent(JustCityActivity.this, IntroActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so pressing back in
                    // IntroActivity does not return here.
                    finish();
                }
            }
        });

    }
}
