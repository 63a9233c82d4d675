/*
 * Both public methods walk the same two roots: getCacheDir, and getExternalCacheDir only while
 * external storage reports MEDIA_MOUNTED. Sizing sums the lengths of files through every subfolder
 * and formats the total. Clearing deletes everything inside the roots but leaves the two root
 * folders in place.
 */
package com.ixsanix.coupons.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Measures and clears the app's internal and (when mounted) external cache folders.
 */
public class CacheDataManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a plain file or an unreadable folder, and that ends the
        // recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            // Children are emptied first because File.delete fails on a non-empty folder; a failed
            // delete is ignored.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // A null listing means a file here, so its own length is counted.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /** Like "0.0K", "1.2M" or "1.5G". */
    private static String getFormatSize(double size) {
        // Example: 1536 bytes give 1.5K. For 1572864 bytes, kb is 1536, which is not below 1024,
        // so the result is 1.5M. Locale.US keeps a dot as the decimal separator.
        double kb = size / 1024;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fM", mb);
        }
        return String.format(Locale.US, "%.1fG", mb / 1024);
    }
}
