package com.galleza.soulmatch;

import android.content.Context;

import java.io.File;

/**
 * File helpers of AppLog.
 */
final class LogFileUtils {
    private LogFileUtils() {
    }

    /** Whether lib{name}.so is in the app's native library folder. */
    static boolean hasNativeLibrary(Context context, String name) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        return dir != null && new File(dir, System.mapLibraryName(name)).isFile();
    }

    /** Bytes taken by a file, or by everything under a folder; 0 when it does not exist. */
    static long getFileSize(File file) {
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
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** Deletes a file, or a folder with everything under it. */
    static void deleteTree(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
