/*
 * Called once, on the main thread, after a started download is cancelled.
 */
package app.downloader;

public interface OnCancelListener {
    void onCancel();
}
