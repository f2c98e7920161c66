/*
 * File helpers. One writes a set of files into a single zip archive; the other reads an image's
 * dimensions without decoding its pixels, to tell landscape from portrait.
 */
package com.dalromex.dbtel.util;

import android.graphics.BitmapFactory;

import com.jalvatra.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    /**
     * Each entry is named by the file's absolute path and copied in 2048-byte chunks, in the set's
     * iteration order. Any exception is logged and ends the whole run, so files after the failing
     * one are left out.
     */
    public static void zipFiles(Set<File> files, String zipFile) {
        try {
            FileOutputStream fos = new FileOutputStream(zipFile);
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
            byte[] data = new byte[2048];
            for (File file : files) {
                Logger.debug(String.format("FileUtils Zipping file: %s into: %s", file.getAbsoluteFile(), zipFile));
                BufferedInputStream origin = new BufferedInputStream(new FileInputStream(file), 2048);
                ZipEntry entry = new ZipEntry(file.getAbsolutePath());
                zos.putNextEntry(entry);
                while (true) {
                    int count = origin.read(data, 0, 2048);
                    // read returns -1 only at end of file, which ends the copy for this entry.
                    if (count == -1) {
                        break;
                    }
                    zos.write(data, 0, count);
                }
                origin.close();
            }
            zos.close();
            Logger.debug("FileUtils Zipping finished");
        } catch (Exception ex) {
            Logger.warn("FileUtils exception during zipping files", ex);
        }
    }

    // 2 for landscape images, 1 otherwise
    public static int getOrientation(String path) {
        String path2 = path.replace("file://", "");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes bounds only, so outWidth and outHeight are filled without allocating a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path2, options);
        // Square images count as 1, for example 800 by 800. An image 1024 wide and 768 high gives
        // 2.
        int orientation = options.outHeight < options.outWidth ? 2 : 1;
        return orientation;
    }
}
