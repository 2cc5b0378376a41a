/*
 * Static front of the downloader: a caller builds a request from download(...).build(), attaches
 * listeners and starts it. cancelAll reaches every started request through DownloadRequest's
 * shared table of running requests.
 */
package app.downloader;

import android.content.Context;

import app.downloader.request.DownloadRequest;
import app.downloader.request.DownloadRequestBuilder;

/**
 * Entry point of the file downloader: download(url, dir, name).build() gives a request, and
 * start(listener) runs it on a background thread with its callbacks on the main thread.
 */
public class Downloader {

    /**
     * Callers run this before each download. The downloader keeps no settings, so there is
     * nothing to set up.
     */
    public static void initialize(Context context) {
    }

    /**
     * Each call gives a fresh builder; nothing runs until start.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /**
     * Cancels every request that has started and not yet finished.
     */
    public static void cancelAll() {
        DownloadRequest.cancelAll();
    }
}
