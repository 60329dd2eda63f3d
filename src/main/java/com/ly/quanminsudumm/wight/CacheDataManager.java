/*
 * Measures and empties the app's internal and external cache directories, and formats the total
 * size as text.
 */
package com.ly.quanminsudumm.wight;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class CacheDataManager {
    public static String getTotalCacheSize(Context context) throws Exception {
        // Adds the bytes of both directories and converts them to KB, then divides by 1024 while
        // the size is at least 1024, up to TB: 3,145,728 bytes gives 3072 KB, then 3.0MB.
        double size = (sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir())) / 1024.0;
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", size, units[i]);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        // The null check covers an external cache that is unavailable.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Empties each subdirectory before deleting it, since File.delete fails on a non-empty
            // directory; the cache roots themselves are kept.
            deleteContents(child);
            child.delete();
        }
    }
}
