/*
 * Pause callback; DownloadRequest's setter discards it without storing it.
 */
package app.downloader;

public interface OnPauseListener {
    void onPause();
}
