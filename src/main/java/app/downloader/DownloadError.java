/*
 * Failure report passed to OnDownloadListener.onError. It is built only through its two factories,
 * so exactly one of the two flags is set.
 */
package app.downloader;

/**
 * Why a download failed: the server answered with an error status, or the connection or the file
 * write failed.
 */
public class DownloadError {

    private boolean isServerError;
    private boolean isConnectionError;
    private int responseCode;
    private String message;

    /**
     * DownloadRequest calls this with the HTTP status when it is 400 or above.
     */
    public static DownloadError serverError(int responseCode, String message) {
        DownloadError error = new DownloadError();
        error.isServerError = true;
        error.responseCode = responseCode;
        error.message = message;
        return error;
    }

    /**
     * The connection kind leaves responseCode at 0 and takes its message from the exception's
     * toString, which includes the class name.
     */
    public static DownloadError connectionError(Exception e) {
        DownloadError error = new DownloadError();
        error.isConnectionError = true;
        error.message = e.toString();
        return error;
    }

    public boolean isServerError() {
        return isServerError;
    }

    public boolean isConnectionError() {
        return isConnectionError;
    }

    @Override
    public String toString() {
        return "DownloadError{isServerError=" + isServerError + ", isConnectionError=" + isConnectionError
                + ", responseCode=" + responseCode + ", message=" + message + "}";
    }
}
