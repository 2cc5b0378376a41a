/*
 * Displays info text through InfoLoader, loading once at start and then retrying every 5 seconds
 * while the text view is still empty. Each retry also reveals the no-internet notice when
 * CommonMethods reports no network, and onDestroy clears every pending callback so the polling
 * ends with the screen.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.CommonMethods;
import com.ralvonia.ralvonia.request.InfoLoader;

public class InfoActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView infoText, internetText;
    private ProgressBar progressBar;
    private CommonMethods commonMethods;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        toolbar = findViewById(R.id.downloadRuleToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Info");
        infoText = findViewById(R.id.downloadRuleText);
        internetText = findViewById(R.id.downloadRuleInternet);
        progressBar = findViewById(R.id.downloadRuleProgress);

        commonMethods = new CommonMethods();

        InfoLoader.loadInfo(InfoActivity.this, infoText, progressBar, internetText);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable re-posts itself first, so ticks continue every 5000 ms until
                // onDestroy clears the handler. Once text has arrived, each tick does nothing.
                handler.postDelayed(this, 5000);
                // An empty text view is the only sign here that loading has not succeeded yet; a
                // length of 0 triggers another InfoLoader.loadInfo call.
                if (infoText.getText().length() <= 0) {
                    if(!commonMethods.isNetworkAvailable(InfoActivity.this)) {
                        internetText.setVisibility(View.VISIBLE);
                    }
                    InfoLoader.loadInfo(InfoActivity.this, infoText, progressBar, internetText);
                }
            }
        }, 5000);

        // Lets the text view itself scroll when the info is longer than its height.
        infoText.setMovementMethod(new ScrollingMovementMethod());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every runnable and message on this handler, including the
        // self-re-posting poll.
        handler.removeCallbacksAndMessages(null);
    }
}
