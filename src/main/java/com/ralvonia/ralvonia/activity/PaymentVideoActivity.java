/*
 * Plays a video bundled as a raw resource with playback controls, records in preferences that the
 * video was watched as soon as the screen opens, and hides the info text ten seconds later. The
 * hide is posted on a handler that onStop clears, so stopping within those ten seconds leaves the
 * text visible, because onCreate does not run again to repost it.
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

public class PaymentVideoActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private VideoView videoView;
    private MediaController mediaController;
    private FrameLayout anchorFrame;
    private TextView infoText;
    private Handler hideHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_video);

        toolbar = findViewById(R.id.paymentVideoToolbar);
        videoView = findViewById(R.id.paymentVideoVideo);
        anchorFrame = findViewById(R.id.paymentVideoFrame);
        infoText = findViewById(R.id.paymentVideoText);

        //toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //mark the payment video as watched
        ActivityUsagePrefs.setWatchedVideo(true);

        // The controller is anchored to the frame rather than to the video, so its bar is placed
        // relative to that layout, and it drives the video view through setMediaPlayer.
        mediaController = new MediaController(this);
        mediaController.setAnchorView(anchorFrame);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        // The android.resource scheme addresses the raw resource by package name and resource id,
        // so the video plays straight from the app package.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.payment_video));
        videoView.start();

        // Remove the text after 10 seconds
        hideHandler = new Handler();
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                infoText.setVisibility(View.GONE);
            }
        }, 10000); // 10 seconds

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Remove pending callbacks
        hideHandler.removeCallbacksAndMessages(null);
    }
}
