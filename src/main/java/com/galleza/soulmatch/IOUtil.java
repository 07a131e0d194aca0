/*
 * Helpers that close streams without throwing and that create, delete or empty directories
 * recursively.
 */
package com.galleza.soulmatch;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 在处理流数据的时候，如果发生异常，则通过此类关闭io流
 */

public final class IOUtil {

    /**
     * The cast picks the Closeable overload, so null handling and logging live in one place.
     */
    public static void closeQuietly(InputStream inputStream) {
        closeQuietly((Closeable) inputStream);
    }

    public static void closeQuietly(OutputStream outputStream) {
        closeQuietly((Closeable) outputStream);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // The failure is only logged; the caller never learns the close failed.
                LogUtil.error("IOUtil", "An exception occurred while " +
                        "closing the 'Closeable' object.");
            }
        }
    }

    /**
     * Deletes the directory and everything under it; a missing directory is left alone.
     */
    public static void deleteDir(String path) {
        // A null path is ignored rather than throwing.
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children go first because a directory must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The boolean result is ignored, so a file that cannot be deleted is silently skipped.
        file.delete();
    }

    /**
     * Creates the directory (with its parents) if it doesn't exist yet.
     */
    public static void ensureDir(String path) {
        if (path != null) {
            // mkdirs also creates missing parents; its result is ignored.
            new File(path).mkdirs();
        }
    }

    /**
     * Empties the app's own cache directory.
     */
    public static void clearCacheFiles() {
        // Only the entries are deleted; the cache root directory itself stays.
        File[] children = new File(StoragePaths.getCacheRoot()).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }
}
