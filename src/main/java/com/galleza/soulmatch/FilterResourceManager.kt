/*
 * Keeps a map from each entry name in the app's filter_res folder to its path, and downloads and
 * unzips a filter archive there when the folder is empty. Lifecycle callbacks clear the map, and
 * on app start and login they start a background check. getFilterPath returns a cached path, or an
 * empty string while it starts that same check. The check scans the folder and downloads only if
 * the map is still empty afterwards. The volatile downloading flag stops a second check from
 * starting, and the map is guarded by locking on itself.
 */
package com.galleza.soulmatch

import android.app.Application
import android.content.Context
import android.util.ArrayMap
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * description : 滤镜资源 持有对象 下载并解压滤镜资源包
 */
internal object FilterResourceManager : ApplicationModule() {

    override fun onAppReady(application: Application) {
        super.onAppReady(application)
        // Clearing first drops stale entries, so the scan rebuilds the map from what is on disk
        // now.
        synchronized(localFiles) { localFiles.clear() }
        startDownloadIfNeeded()
    }

    override fun onLogin() {
        super.onLogin()
        synchronized(localFiles) { localFiles.clear() }
        startDownloadIfNeeded()
    }

    override fun onLogout() {
        super.onLogout()
        // Resetting the flag lets the next login start a fresh check even while an earlier job is
        // still running.
        downloading = false
        synchronized(localFiles) { localFiles.clear() }
    }

    fun getFilterPath(bundleName: String): String {
        synchronized(localFiles) {
            if (localFiles.size > 0) {
                localFiles[bundleName]?.let {
                    return it
                }
            }
        }
        // A miss returns an empty string, for example before the first scan finishes, so callers
        // must treat an empty result as not yet available.
        startDownloadIfNeeded()
        return ""
    }

    //--- internal ---//

    @Volatile
    private var downloading = false
    private val dispatcher = SharedExecutors.COMPUTATION_POOL.get().asCoroutineDispatcher()
    private val localFiles: ArrayMap<String, String> = ArrayMap()

    /**
     * Locking the object together with the check-and-set of downloading means two concurrent
     * callers cannot both launch a job.
     */
    @Synchronized
    private fun startDownloadIfNeeded() {

        if (downloading) return
        downloading = true

        GlobalScope.launch(dispatcher) {

            downloading = true

            scanLocalFiles()

            // Any entry in the folder, file or directory, counts as existing resources and skips
            // the download.
            if (localFiles.size > 0) {
                AppLog.infoDefault(formatLogMessage("filter resource is exist"))
                downloading = false
                return@launch
            }

            AppLog.infoDefault(formatLogMessage("download filter resource start"))

            downloadFilter()

            AppLog.infoDefault(formatLogMessage("download filter resource finish"))

            downloading = false
        }
    }

    suspend fun downloadFilter() {

        val resDir = this.getResourceDir()

        val param = ReqDonwloadParam(FILTER_RES_DOWNLOAD_URL)
        param.fileName = FILTER_RES_DOWNLOAD_FILE_NAME
        param.folder = resDir.absolutePath

        var rspResult: DownloadResult? = null
        var done = false

        // onNext stores the result and onError stores null, and both set done so the polling loop
        // below can exit.
        DownloadHelper.download(param).doOnNext { rspResult = it; done = true }
            .doOnError { rspResult = null; done = true }
            .subscribe()

        // 轮询等待下载回调结束
        while (!done) {
            // Suspends between checks instead of blocking a pool thread.
            delay(300)
        }

        val result: DownloadResult? = rspResult
        if (result != null && result.isSuccess()) {

            val fileName = result.getFileName() ?: ""
            val resZipPath = "$resDir${File.separator}$fileName"

            if (!FileUtils.hasContent(resZipPath)) {
                return
            }

            val success = unzipFile(resZipPath, resDir.absolutePath)
            // The archive is deleted even when unzipping fails, so a later scan does not list the
            // zip as a resource.
            File(resZipPath).delete()

            if (!success) {
                AppLog.infoDefault(formatLogMessage("filter resource unzip fail"))
                return
            }

            AppLog.infoDefault(formatLogMessage("filter resource unzip success"));

            // Rescanning adds the unpacked entries so getFilterPath can return them.
            scanLocalFiles()

        } else {

            AppLog.error(formatLogMessage("filter resource download fail"))

        }
    }

    private fun scanLocalFiles() {

        val resDir = this.getResourceDir()
        val subFiles = resDir.listFiles()
        subFiles?.forEach {

            synchronized(localFiles) { localFiles.put(it.name, it.path) }

        }
    }

    private fun getResourceDir(): File {
        val context: Context = GlobalContext.getAppContext()
        return File(context.filesDir, FILTER_RES_DIR)
    }
}

/**
 * 滤镜资源下载链接
 */
private const val FILTER_RES_DOWNLOAD_URL = "https://img.cdn.example/MTU4OTYyNDY1Mzk4NyMzODkjemlw.zip"

/**
 * 滤镜资源保存的文件夹名字
 */
private const val FILTER_RES_DIR = "filter_res"

/**
 * 滤镜资源下载时本地的压缩文件名字，解压到 [FILTER_RES_DIR] 目录后删除
 */
private const val FILTER_RES_DOWNLOAD_FILE_NAME = "filter_res.zip"
