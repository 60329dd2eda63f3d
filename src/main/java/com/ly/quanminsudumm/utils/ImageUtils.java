/*
 * Reads a whole image file and returns it Base64 encoded on one line.
 */
package com.ly.quanminsudumm.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /** The image file's bytes as a Base64 string for upload; "" when it cannot be read. */
    public static String bitmapToString(String filePath) {
        if (filePath == null) {
            return "";
        }
        File file = new File(filePath);
        // Sized from file.length(), which is 0 for a missing file; opening that file then throws,
        // and the method returns "".
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // Stops early if the file ends before the expected size, which leaves the rest of
                // the array zero.
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
