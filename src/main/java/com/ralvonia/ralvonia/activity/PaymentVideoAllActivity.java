/*
 * Works like the single-video payment screen but adds a skip text that jumps playback forward.
 * Both the info text and the skip text disappear after ten seconds, so skipping is offered only
 * during that window. Watching is recorded in preferences on open, the video is loaded from a
 * bundled raw resource by numeric id, and onStop drops the pending hide.
 */
package com.ralvonia.ralvonia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvonia.ralvonia.R;
import app.prefs.ActivityUsagePrefs;

public class PaymentVideoAllActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private VideoView videoView;
    private MediaController mediaController;
    private FrameLayout anchorFrame;
    private TextView infoText, skipPaymentText;
    private Handler hideHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the single-video layout, which also holds the skip text view looked up below.
        setContentView(R.layout.activity_payment_video);

        toolbar = findViewById(R.id.paymentVideoToolbar);
        videoView = findViewById(R.id.paymentVideoVideo);
        anchorFrame = findViewById(R.id.paymentVideoFrame);
        infoText = findViewById(R.id.paymentVideoText);
        skipPaymentText = findViewById(R.id.paymentVideoSkipPayment);

        //toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //mark the payment video as watched
        ActivityUsagePrefs.setWatchedVideo(true);

        // raw resource bundled with the app
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131755009");

        mediaController = new MediaController(this);
        mediaController.setAnchorView(anchorFrame);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.start();

        // Remove the text after 10 seconds
        hideHandler = new Handler();
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                infoText.setVisibility(View.GONE);
                skipPaymentText.setVisibility(View.GONE);
            }
        }, 10000); // 10 seconds

        skipPaymentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // seekTo takes milliseconds, so this jumps to 64 seconds into the video.
                videoView.seekTo(64000);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Remove pending callbacks
        hideHandler.removeCallbacksAndMessages(null);
    }
}
