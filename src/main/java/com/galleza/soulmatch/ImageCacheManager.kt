/*
 * Application module that deletes cropped PNG files when the app attaches, logs a video count at
 * startup, and gives per-user access to the image cache repository. At attach, an Rx chain on the
 * io scheduler lists the crop directory and deletes each .png file. For each file deleted, it then
 * removes the media-store rows whose path begins with that file's path. Errors go to a
 * DefaultSubscriber. Every CacheRepositoryAccess call does nothing when no user is logged in, and
 * otherwise uses the login uid.
 */
package com.galleza.soulmatch

import android.content.Context
import android.provider.MediaStore
import com.galleza.soulmatch.repository.entity.UserImageCacheEntity
import com.quavatro.ingkee.network.http.DefaultSubscriber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Observable
import rx.schedulers.Schedulers
import java.io.File
import java.io.FileFilter

object ImageCacheManager : ApplicationModule() {
    /**
     * The lazy holder means the repository is fetched from RepositoryManager only the first time
     * repository is read.
     */
    private val holder: Lazy<CacheRepositoryAccess> = lazy { ImageCacheManager.CacheRepositoryAccess(RepositoryManager.getInstance().imageCacheRepository) }

    val repository: ImageCacheManager.CacheRepositoryAccess
        get() = holder.value

    override fun onAppAttach(context: Context) {
        super.onAppAttach(context)
        // 1.清除裁减的照片缓存
        Observable.just(StorageDirs.getCropPath(context))
                .observeOn(Schedulers.io())
                .map({ it ->
                    File(it)
                })
                .filter({ it -> it.exists() && it.isDirectory })
                .concatMap({ it ->
                    val files = it.listFiles()
                    // listFiles returns null for a directory it cannot read, so a null result and
                    // an empty directory both emit nothing.
                    if (files == null || files.isEmpty()) {
                        Observable.empty<File>()
                    } else {
                        Observable.from(it.listFiles(object : FileFilter {
                            override fun accept(pathname: File):Boolean {
                                return pathname.name.endsWith(".png");
                            }
                        }));
                    }
                })
                .filter({ it ->
                    it.exists() && it.delete()
                })
                .doOnNext({ deleteByPathPrefix(context, it.absolutePath) })
                .subscribe(DefaultSubscriber<File>("clear crop catch error."))

    }

    /**
     * 从媒体库中根据路径前缀删除对应的图片记录
     */
    private fun deleteByPathPrefix(context: Context, pathPrefix: String) {
        // The argument gets a trailing %, so any row whose DATA path starts with the deleted
        // file's path matches; /c/a.png also matches /c/a.png.tmp.
        val where = MediaStore.MediaColumns.DATA + " like ?"
        // Failures are only logged, so an exception from one delete does not end the Rx chain in
        // doOnNext.
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, arrayOf("$pathPrefix%"))
        } catch (e: Exception) {
            AppLog.debug("clear crop cache error." + e.message)
        }

    }

    /**
     * Where share images are kept for the share SDKs (ShareImageHelper); the directory is made on
     * first use.
     */
    @JvmStatic
    fun getCachePath(): String = FileUtils.getCacheDirPath(GlobalContext.getAppContext()) + "/share"

    override fun onAppStartUp() {
        super.onAppStartUp()
        if (PermissionHelper.hasStoragePermissions()) {
            // The query runs on the IO dispatcher in GlobalScope, so it is not tied to any
            // lifecycle, and only its size is logged.
            GlobalScope.launch(Dispatchers.IO) {
                val videos = queryVideos(GlobalContext.getAppContext())
                AppLog.debug(formatLogMessage("cursoring video size " + videos.size))
            }
        }
    }

    /**
     * Goes through refreshImages, so it removes only the logged-in user's records and does nothing
     * when logged out.
     */
    fun clearCache() {
        repository.refreshImages()
    }

    class CacheRepositoryAccess internal constructor(private val repository: ImageCacheRepository) {

        /**
         * Returns null both when no user is logged in and when the repository finds nothing for
         * this uid and path.
         */
        fun findImage(path: String): UserImageCacheEntity? {
            if (!UserManager.ins().isLoggedIn()) {
                return null
            }
            return repository.queryImage(UserManager.ins().getLoginUid(), path)
        }

        fun saveImage(path: String, width: Int, height: Int, url: String) {
            if (!UserManager.ins().isLoggedIn()) {
                return
            }
            // The uid stamped on the entity scopes each cached image to the current login.
            repository.insertImage(UserImageCacheEntity().apply {
                uid = UserManager.ins().getLoginUid()
                this.path = path
                this.width = width
                this.height = height
                this.url = url
            })
        }

        fun refreshImages() {
            if (!UserManager.ins().isLoggedIn()) {
                return
            }
            repository.removeWithDefaults(UserManager.ins().getLoginUid())
        }
    }
}
