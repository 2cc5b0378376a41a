/*
 * Loads a URL into a WebView while a progress frame covers it. The end of loading hides that frame
 * and stops the swipe-refresh spinner.
 */
package com.ralvonia.ralvonia.constant;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class WebViewHelper {

    private Activity activity;
    private FrameLayout progressFrame;
    private SwipeRefreshLayout swipeRefreshLayout;

    public WebViewHelper(Activity activity, FrameLayout progressFrame, SwipeRefreshLayout swipeRefreshLayout) {
        this.activity = activity;
        this.progressFrame = progressFrame;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Loads the page with the progress frame shown until it has finished; a pull reloads it.
     */
    public void loadPage(WebView webView, String url) {
        // The client is set before loadUrl, so the callbacks of this first load already reach it.
        // Calling loadPage again replaces the client.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressFrame.setVisibility(View.GONE);
                // The pull-to-refresh spinner is stopped here too, so a reload started by a swipe
                // also ends at this point.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a toast is shown here, and hiding the progress frame is left to
                // onPageFinished.
                Toast.makeText(activity, "Connect to internet and pull to refresh", Toast.LENGTH_SHORT).show();
            }
        });
        progressFrame.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }
}
