/*
 * Unzips an archive entry by entry into one flat folder: copyDirectory walks the ZipInputStream,
 * and copy writes the current entry into a new file.
 */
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
     * Unpacks the downloaded image zip src straight into the folder dst.
     */
    public static void copyDirectory(File src, File dst) throws IOException {
        dst.mkdirs();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(src));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            // Only the file name is kept, so no entry can land outside dst.
            if (!entry.isDirectory()) {
                // Files with the same name in different zip folders map to the same path, so a
                // later one overwrites an earlier one.
                copy(zip, new File(dst, new File(entry.getName()).getName()));
            }
        }
        zip.close();
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[8192];
        int length;
        // On a ZipInputStream, read returns -1 at the end of the current entry, so this loop stops
        // there and the next getNextEntry moves on.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
    }
}
