/*
 * Value handed to OnProgressListener. DownloadRequest makes a new one for each buffer, so an
 * instance already posted is not changed by later writes.
 */
package app.downloader;

/**
 * Bytes written so far and the expected total. totalBytes is -1 when the server sends no length.
 */
public class Progress {

    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
