/*
 * Measures and empties the app's cache directory. getCacheSize walks a directory tree, adds up
 * file lengths and formats the total, and cleanInternalCache deletes everything under the cache
 * directory.
 */
package com.miromex.cinemapos.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除缓存
 */
public class DataCleanManager {

    /**
     * 清除本应用内部缓存 (/data/data/包名/cache) 下的所有文件与目录，目录本身保留
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Total size of the files under dir, formatted, e.g. "0K", "12.5KB", "3.2MB".
     */
    public static String getCacheSize(File dir) {
        return getFormatSize(getFolderSize(dir));
    }

    private static long getFolderSize(File file) {
        // A missing path, or a directory whose listFiles returns null, adds nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // The contents go first, because File.delete does not remove a directory that
                // still has entries.
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(double size) {
        double kb = size / 1024;
        // Anything under 1024 bytes shows as 0K.
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return scale(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return scale(mb) + "MB";
        }
        return scale(gb) + "GB";
    }

    private static String scale(double value) {
        // Rounds to two decimals, half up, then drops trailing zeros: 1536 bytes give 1.5KB and
        // exactly 10 MB gives 10MB. toPlainString keeps 10 from printing as 1E+1.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
