/*
 * First-choice screen: each language button saves the choice with UserPrefs.setEnglish (true for
 * English, false for Amharic), then openNextScreen decides where to go. The privacy policy link
 * opens its page in an external viewer through ACTION_VIEW.
 */
package com.ralvonia.ralvonia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvonia.ralvonia.R;

import app.prefs.AppSettingsPrefs;
import app.prefs.UserPrefs;

public class JustLanguageActivity extends AppCompatActivity {

    private TextView amharicButton, englishButton, privacyPolicyLink;

    private AppSettingsPrefs settingsPrefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_language);

        amharicButton = findViewById(R.id.justLanguageAmharic);
        englishButton = findViewById(R.id.justLanguageEnglish);
        privacyPolicyLink = findViewById(R.id.justLanguagePrivacyPolicy);
        settingsPrefs = new AppSettingsPrefs();

        amharicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("myLog" + "language", "amharic");
                UserPrefs.setEnglish(false);
                openNextScreen();
            }
        });

        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("myLog" + "language", "english");
                UserPrefs.setEnglish(true);
                openNextScreen();
            }
        });

        privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://app.example/privacy_policy.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }


    private void openNextScreen() {
        Intent intent ;
        // Routing depends only on the saved city: an empty string sends the user to
        // JustCityActivity first, anything else goes straight to IntroActivity. Example: a first
        // run with no city saved goes language, city, intro, while a later run with a city already
        // saved goes language, intro.
        if(settingsPrefs.getSignCity().equals(""))  {
            intent = new Intent(JustLanguageActivity.this, JustCityActivity.class);
        } else {
            intent = new Intent(JustLanguageActivity.this, IntroActivity.class);
        }
        startActivity(intent);
        // finish() keeps this screen off the back stack whichever path is taken.
        finish();
    }

}
