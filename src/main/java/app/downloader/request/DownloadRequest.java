/*
 * Streams one HTTP GET to disk on a worker thread and reports to its listeners on the main thread.
 * start registers the request in the static running table and spawns the thread that runs
 * transfer. cancel can come from any thread: it sets the volatile cancelled flag, disconnects the
 * live connection and posts the cancel callback. Every other callback goes through post, which
 * checks cancelled when it runs, so after a cancel none of them reach a listener, even one queued
 * earlier.
 */
package app.downloader.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.downloader.DownloadError;
import app.downloader.OnCancelListener;
import app.downloader.OnDownloadListener;
import app.downloader.OnPauseListener;
import app.downloader.OnProgressListener;
import app.downloader.OnStartOrResumeListener;
import app.downloader.Progress;

/**
 * One GET of url into dirPath/fileName. The body is written to fileName + ".temp" and renamed
 * only when complete, so a failed or cancelled download never leaves the target file behind.
 */
public class DownloadRequest {

    /**
     * Starts at 1; getAndIncrement gives each started request a distinct id even when starts race.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Requests started and not yet finished, keyed by id; they leave it on success, error or
     * cancel.
     */
    private static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int downloadId;
    private volatile boolean cancelled;
    /**
     * Volatile so that cancel, on another thread, sees the connection the worker opened.
     */
    private volatile HttpURLConnection connection;

    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    // Nothing pauses a download, so this listener is never called.
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /**
     * Starts the transfer on its own thread and returns the download id.
     */
    public int start(OnDownloadListener listener) {
        this.onDownloadListener = listener;
        downloadId = nextId.getAndIncrement();
        // Registered before the thread starts, so cancelAll can reach it from the first moment.
        running.put(downloadId, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                transfer();
            }
        }, "download-" + downloadId).start();
        return downloadId;
    }

    /**
     * Stops the transfer; only the cancel listener is called after this.
     */
    public void cancel() {
        // A second cancel does nothing, so the cancel listener runs at most once.
        if (cancelled) {
            return;
        }
        cancelled = true;
        running.remove(downloadId);
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
        // Posted directly rather than through post, which would drop it because cancelled is
        // already true.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
    }

    public static void cancelAll() {
        // Iterates a snapshot, since each cancel removes its own entry from running.
        for (DownloadRequest request : new ArrayList<>(running.values())) {
            request.cancel();
        }
    }

    private void transfer() {
        // A cancel that happens before this reaches the main thread suppresses it.
        post(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            }
        });

        File dir = new File(dirPath);
        File tempFile = new File(dir, fileName + ".temp");
        File file = new File(dir, fileName);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 20000 ms, that is 20 seconds, for connecting and for each read.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int responseCode = connection.getResponseCode();
            // Codes below 400 go on to read the body. A code of 400 or above ends with a server
            // error before any directory or file is created.
            if (responseCode >= 400) {
                finishWithError(DownloadError.serverError(responseCode, connection.getResponseMessage()));
                return;
            }

            final long totalBytes = connection.getContentLength();
            dir.mkdirs();
            long currentBytes = 0;
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(tempFile);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // cancelled is tested before each read, so a cancel stops the loop at the next
                // buffer. With full 8192-byte reads, a 20000-byte body reports 8192, 16384 and
                // 20000.
                while (!cancelled && (count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    currentBytes += count;
                    final Progress progress = new Progress(currentBytes, totalBytes);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onProgressListener != null) {
                                onProgressListener.onProgress(progress);
                            }
                        }
                    });
                }
            } finally {
                output.close();
                input.close();
            }

            // A cancelled transfer deletes its partial file and reports nothing more, because
            // cancel already posted its own callback.
            if (cancelled) {
                tempFile.delete();
                return;
            }
            // Removes any earlier copy so the finished temp file can take its name.
            file.delete();
            if (!tempFile.renameTo(file)) {
                throw new IOException("Cannot rename " + tempFile + " to " + file);
            }
            // Leaves the running table before completion is posted, so cancelAll no longer reaches
            // a finished request.
            running.remove(downloadId);
            post(new Runnable() {
                @Override
                public void run() {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            // Also reached when a close or the rename fails; if the request was cancelled, post
            // drops this error.
            tempFile.delete();
            finishWithError(DownloadError.connectionError(e));
        } finally {
            // Runs on every path, including the early server-error return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finishWithError(final DownloadError error) {
        running.remove(downloadId);
        post(new Runnable() {
            @Override
            public void run() {
                onDownloadListener.onError(error);
            }
        });
    }

    /**
     * Runs the callback on the main thread unless the request was cancelled in the meantime.
     */
    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.run();
                }
            }
        });
    }
}
