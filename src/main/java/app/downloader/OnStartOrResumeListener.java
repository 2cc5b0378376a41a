/*
 * Called on the main thread when the worker begins, before it connects.
 */
package app.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
