/*
 * Receives a Progress on the main thread after each buffer is written.
 */
package app.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
