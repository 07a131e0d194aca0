/*
 * Resolves app cache and files directories, preferring external storage while it is mounted and
 * falling back to internal storage, and builds File objects under them. getCacheFile and
 * getFilesDirFile call the directory resolvers on every request, so the directory is checked and
 * created again each time. The other helpers copy streams and files, close resources while logging
 * failures, create, delete, test and rename paths, and post an image-missing dialog builder to the
 * main thread.
 */
package com.galleza.soulmatch

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FileUtils {
    /**
     * 获得缓存目录
     */
    fun getCacheDirPath(context: Context): String {
        // External cache is used only while the storage state equals MEDIA_MOUNTED; otherwise null
        // here makes the next line fall back to the internal cache directory.
        var cacheDir: File? =
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) context.externalCacheDir else null
        cacheDir = cacheDir ?: context.cacheDir
        // The mkdirs result is ignored, so if creation fails the returned path may not exist.
        if (cacheDir?.exists() == false) {
            cacheDir.mkdirs()
        }
        return cacheDir!!.absolutePath
    }

    /**
     * 获取缓存文件
     * @param name 文件名，为空时返回缓存目录
     * @param deleteExisting 为true时删除已存在的同名文件
     */
    @JvmOverloads
    fun getCacheFile(context: Context, name: String, deleteExisting: Boolean = true): File {
        // An empty name returns the cache directory itself, and deleteExisting is not applied to
        // it.
        if (TextUtils.isEmpty(name)) {
            return File(
                    getCacheDirPath(
                            context
                    )
            )
        }
        val file = File(
                getCacheDirPath(
                        context
                ), name
        )
        // With the default deleteExisting=true, a leftover file of this name is removed before the
        // File is returned; a failed delete is not reported.
        if (deleteExisting && file.exists()) {
            file.delete()
        }
        return file
    }

    fun getFilesDirectory(context: Context): String {
        var filesDir: File? = null
        // This is the same external-then-internal fallback as getCacheDirPath, using the
        // app-specific external files root (null type).
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            filesDir = context.getExternalFilesDir(null)
        }
        if (filesDir == null) {
            filesDir = context.filesDir
        }
        if (filesDir?.exists() == false) {
            filesDir.mkdirs()
        }
        return filesDir!!.absolutePath
    }

    /**
     * 获取文件目录下的文件，名称为空时返回文件目录
     */
    fun getFilesDirFile(context: Context, name: String): File {
        if (TextUtils.isEmpty(name)) {
            return File(
                    getFilesDirectory(
                            context
                    )
            )
        }
        val f = File(
                getFilesDirectory(
                        context
                ), name
        )
        f.exists()
        return f
    }

    /**
     * 复制
     */
    @Throws(IOException::class)
    fun copyStream(src: InputStream, dst: OutputStream) {
        src.copyTo(dst)
    }

    /**
     * 复制文件，目标已存在时覆盖
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(src: File, dst: File) {
        // use closes both streams even when copying throws; opening dst truncates any existing
        // content.
        src.inputStream().use { input -> dst.outputStream().use { output -> copyStream(input, output) } }
    }

    /**
     * 安静的关闭
     */
    fun closeQuietly(vararg closeables: Closeable) {
        if (closeables.isEmpty()) return
        for (cs in closeables) {
            try {
                cs.close()
            } catch (ioE: IOException) {
                // A failure is logged and the loop continues, so every closeable still gets a
                // close attempt.
                AppLog.debug(ioE.message)
            }
        }

    }

    /**
     * Creates the folder and its missing parents; true when it exists afterwards.
     */
    @JvmStatic
    fun makeDirs(path: String): Boolean {
        val dir = File(path)
        // This short-circuits: an existing directory returns true without mkdirs, while a regular
        // file at path makes mkdirs return false.
        return dir.isDirectory || dir.mkdirs()
    }

    fun deleteFile(path: String?) {
        // Null or empty paths are ignored, and the delete result is discarded.
        if (TextUtils.isEmpty(path)) {
            return
        }
        File(path).delete()

    }

    /**
     * 判断文件是否存在且有内容
     */
    fun hasContent(path: String): Boolean {
        if (TextUtils.isEmpty(path)) return false
        val file = File(path)
        return file.exists() && file.length() > 0
    }

    fun showImageNotFoundDialog(activity: FragmentActivity) {
        GlobalScope.launch(Dispatchers.Main) {
            IkAlertDialog.Builder(activity)
                .setMessage("图片不存在")
                .setNegativeButton("确定") { _, _ ->

                }
                .create()
        }

    }

    fun renameFile(oldPath: String, newPath: String): Boolean {
        // Identical paths return false before any file access, so the target delete below cannot
        // remove the source.
        if (oldPath == newPath) {
            return false
        }
        val old = File(oldPath)
        val new = File(newPath)
        if (!old.exists()) {
            return false
        }
        // An existing target is deleted first because File.renameTo may fail when the destination
        // already exists.
        if (new.exists()) {
            new.delete()
        }
        return old.renameTo(new)
    }
}
