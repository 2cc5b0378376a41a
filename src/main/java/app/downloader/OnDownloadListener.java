/*
 * Ends a started download on the main thread, with either success or an error.
 */
package app.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
