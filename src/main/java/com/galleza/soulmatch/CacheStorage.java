/*
 * Caches objects under a file path that also serves as the key. saveCache puts the object in the
 * default Pickles store, and writes it to the file with Java serialization only for UserModel and
 * LoginResultModel. loadCache tries the store first and falls back to reading the file. A file
 * read copies the object into the store and deletes the file unless it holds user data, so later
 * loads are served from the store. Every read, write and delete first passes isAllowedPath. The
 * path getters build fixed cache file names under the StoragePaths roots.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.mechanism.config.Pickles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 整个APP的本地缓存管理
 */
@Deprecated
public class CacheStorage {
    /**
     * Empty paths are refused and paths containing the package name are accepted; any other path
     * depends on FileStore.isExternalStorageAvailable().
     */
    private static boolean isAllowedPath(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return false;
        }
        if (fullPath.contains("com.galleza.soulmatch")) {
            return true;
        }
        return FileStore.isExternalStorageAvailable();
    }

    public static void deleteCache(String path) {
        if (!isAllowedPath(path)) {
            return;
        }
        File f = null;

        // The store entry is removed before the file. The file is deleted only when it is a
        // regular file, so a directory at that path is left alone.
        Pickles.getDefaultPickle().remove(path);

        f = new File(path);
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    /**
     * 读缓存数据
     *
     * @param path           缓存数据名称
     * @param reqResultClazz 要返回的缓存对象
     * @return 反序列化后的对象
     */
    public static Object loadCache(String path, Class<?> reqResultClazz) {
        if (!isAllowedPath(path)) {
            return null;
        }
        Object storage = null;
        try {
            // Store exceptions are swallowed, so a failed or mistyped read falls through to the
            // file the same way a missing key does.
            storage = Pickles.getDefaultPickle().getAs(path, reqResultClazz);
        } catch (Exception e) {
        }
        if (storage != null) {
            return storage;
        } else {
            // The fallback returns null when the file is absent or cannot be deserialized.
            return loadFromFile(path);
        }
    }

    /**
     * 读缓存数据，序列化
     *
     * @param fullPath 缓存名称
     * @return 对象
     */
    @Deprecated
    static Object loadFromFile(String fullPath) {
        if (!isAllowedPath(fullPath)) {
            return null;
        }

        File f = new File(fullPath);
        if (!f.exists()) {
            return null;
        }

        FileInputStream fin = null;
        ObjectInputStream oin = null;
        try {
            fin = new FileInputStream(f);
            oin = new ObjectInputStream(fin);
            Object analyedObj = oin.readObject();
            try {
                // The nested try keeps a failing store write from discarding an object that was
                // read successfully.
                storeAndPrune(fullPath, analyedObj);
            } catch (Exception e) {
                // the object just read is returned even if storing it fails
            }
            return analyedObj;
        } catch (Exception e) {
            // Any exception or OutOfMemoryError during the read is printed, and the method returns
            // null after the streams are closed.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // The object stream is closed before the file stream it wraps.
            StreamUtils.closeQuietly(oin);
            StreamUtils.closeQuietly(fin);
        }
        return null;
    }

    private static void storeAndPrune(String path, Object data) {
        // Because put runs first, a put that throws leaves the file in place for the next load.
        Pickles.getDefaultPickle().put(path, data);

        // User data keeps its file copy, matching saveCache, which writes files only for those two
        // model types.
        if (!isUserData(data)) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * 写缓存数据
     *
     * @param path 缓存名称
     * @param data 缓存数据
     */
    public static void saveCache(String path, Object data) {
        // Holding the class lock serializes concurrent saves, so two writers never interleave
        // their store put and file write for the same path.
        synchronized (CacheStorage.class) {
            // Saving null returns without touching the store or the file, so it never clears an
            // entry; deleteCache does that.
            if (data == null) return;
            if (!isAllowedPath(path)) {
                return;
            }
            try {
                Pickles.getDefaultPickle().put(path, data);
            } catch (Exception e) {
            }

            // Objects of other types live only in the store and are not written to disk.
            if (isUserData(data)) {
                saveToFile(path, data);
            }
        }
    }

    private static boolean isUserData(Object data) {
        if (data instanceof UserModel || data instanceof LoginResultModel) {
            return true;
        }
        return false;
    }

    /**
     * 写缓存数据，序列化
     *
     * @param fullPath 缓存名称
     * @param toCache  存储对象
     */
    @Deprecated
    static void saveToFile(String fullPath, Object toCache) {
        if (toCache == null) return;

        if (!isAllowedPath(fullPath)) return;

        File f = new File(fullPath);
        File dir = f.getParentFile();
        // The parent directory is created on demand. If it still does not exist afterwards, the
        // write is silently skipped.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!dir.exists()) {
            return;
        }

        // The old file is deleted before writing, so a failed write cannot leave the previous
        // object behind under this path.
        if (f.exists()) {
            f.delete();
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            fos = new FileOutputStream(fullPath);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(toCache);
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is removed so that loadFromFile never reads a truncated
            // object.
            if (f.exists()) {
                f.delete();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(oos);
            StreamUtils.closeQuietly(fos);
        }
    }

    /**
     * The path under the cache root is used only if that file exists; otherwise the path under the files root
     * is returned whether or not it exists.
     */
    public static String getLoginResultPath() {
        String cachePath = StoragePaths.getCacheRoot() + File.separator + "loginresult.cache";
        String path = StoragePaths.getFilesRoot() + File.separator + "loginresult.cache";
        File f = new File(cachePath);

        // For example, when no loginresult.cache exists under the cache root, the files-root path
        // is returned even if that file is absent too.
        if (!f.exists()) {
            return path;
        }
        return cachePath;
    }

    public static String getLoginTypePath() {
        return StoragePaths.getCacheRoot() + File.separator + "logintype.cache";
    }

    public static String getUserModelPath() {
        return StoragePaths.getCacheRoot() + File.separator + "usermodel.cache";
    }

    public static String getRankLevelResourcePath() {
        return StoragePaths.getResourceDir() + File.separator + "rankLevelResourceV1.cache";
    }

    public static String getVerifiedResourcePath() {
        return StoragePaths.getResourceDir() + File.separator + "verifiedResourceV1.cache";

    }
}
