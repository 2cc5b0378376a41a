// Stand-in for Firebase Storage's FileDownloadTask: copies the URL's bytes into the file on a
// background thread. A gs:// URL cannot be fetched without the Firebase service, so it fails.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private static final int PROGRESS_STEP = 64 * 1024;

    FileDownloadTask(final String url, final File destinationFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, destinationFile);
            }
        }, "FileDownloadTask").start();
    }

    private void download(String url, File destinationFile) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            long transferred = 0;
            long reported = 0;
            long total;
            File parent = destinationFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(destinationFile)) {
                total = connection.getContentLengthLong();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    transferred += n;
                    if (transferred - reported >= PROGRESS_STEP) {
                        reported = transferred;
                        notifyProgress(new TaskSnapshot(transferred, total));
                    }
                }
            }
            TaskSnapshot done = new TaskSnapshot(transferred, total);
            notifyProgress(done);
            succeed(done);
        } catch (IOException e) {
            fail(e);
        }
    }

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
