/*
 * Shows tutorial text: the activity sets up its toolbar with the up arrow and asks
 * InfoLoader.loadTutorInfo to fill the text view.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.request.InfoLoader;

public class InfoTutorActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tutorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_tutor);

        WebView webview = findViewById(R.id.infoTutorWebview);
        tutorText = findViewById(R.id.infoTutorTextview);
        toolbar = findViewById(R.id.infoTutorToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loads once per creation; unlike InfoActivity there is no periodic retry here.
        InfoLoader.loadTutorInfo(InfoTutorActivity.this, tutorText);
    }
}
