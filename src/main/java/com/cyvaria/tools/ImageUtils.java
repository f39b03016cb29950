/*
 * Reads bitmaps from files and writes them as JPEG, creating missing parent folders through
 * FileUtils before the file is opened.
 */
package com.cyvaria.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Null when the file cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Writes the bitmap as JPEG, quality 0..100, replacing the file's content.
     */
    public static void saveBitmapToJPEGFile(Bitmap bitmap, File file, int quality) throws IOException {
        // A null bitmap is reported as an IOException, so callers handle it with the other write
        // failures.
        if (bitmap == null) {
            throw new IOException("No bitmap to save into " + file);
        }
        // The folders must exist before FileOutputStream opens the file, or opening it throws
        // FileNotFoundException.
        FileUtils.makeDirsForFile(file);
        final OutputStream outputStream = new FileOutputStream(file);
        try {
            // compress returns false when encoding fails; that becomes an IOException, and the
            // finally block still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)) {
                throw new IOException("Could not compress bitmap into " + file);
            }
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }
}
