/*
 * Shows the FAQ web page in a WebView. Loading is delegated to WebViewHelper, which receives the
 * progress-bar frame and the swipe layout. The page loads once in onCreate and again on every
 * pull-to-refresh.
 */
package com.ralvonia.ralvonia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvonia.ralvonia.R;
import com.ralvonia.ralvonia.constant.WebViewHelper;

public class FAQsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);

        toolbar = findViewById(R.id.faqsToolbar);
        webView = findViewById(R.id.faqsWebview);
        FrameLayout progressBarFrame = findViewById(R.id.framelayoutProgressbar);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefresh);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final String url = "https://exam-help.example/faqs.html";

        final WebViewHelper webHelper = new WebViewHelper(this, progressBarFrame, swipeRefreshLayout);
        // Refresh reloads the same fixed URL through the same helper instance. The helper holds
        // the swipe layout, so it can manage the refreshing indicator.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webHelper.loadPage(webView, url);
            }
        });

        webHelper.loadPage(webView, url);
    }
}
