package com.ralvonia.ralvonia.constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileCopyHelper {

    /**
     * Copies src into the folder dst. A folder is copied with everything in it; a single file is
     * the downloaded image zip, whose images are unpacked straight into dst.
     */
    public static void copyDirectory(File src, File dst) throws IOException {
        dst.mkdirs();
        if (src.isDirectory()) {
            for (File child : src.listFiles()) {
                if (child.isDirectory()) {
                    copyDirectory(child, new File(dst, child.getName()));
                } else {
                    InputStream in = new FileInputStream(child);
                    copy(in, new File(dst, child.getName()));
                    in.close();
                }
            }
        } else {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(src));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Only the file name is kept, so no entry can land outside dst.
                if (!entry.isDirectory()) {
                    copy(zip, new File(dst, new File(entry.getName()).getName()));
                }
            }
            zip.close();
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
    }
}
