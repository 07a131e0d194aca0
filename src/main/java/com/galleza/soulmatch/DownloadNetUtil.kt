/*
 * Downloads a url into a local folder as an RxJava Observable that emits the saved file's absolute
 * path, or an empty string when nothing usable was stored. download works out the folder and file
 * name. If a non-empty file is already there, it emits that path at once; otherwise DownloadFunc
 * runs the transfer. Start, progress, finish and error states are posted to one shared
 * stateLiveData, and suppressUpdates silences those posts but not the debug logs.
 */
package com.galleza.soulmatch

import android.text.TextUtils
import com.quavatro.ingkee.network.download.NetworkService
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import java.io.File
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Func1

object DownloadNetUtil {

    /**
     * A snapshot of one url's download: progress runs from 0 to 100, and -1 marks an error. A
     * state can be neither success nor failure, for example forProgress(url, 40), or forError with
     * a blank error.
     */
    class DownloadState(
        val url: String = "",
        private val progress: Int = 0,
        val error: String = ""
    ) {
        val isSuccess: Boolean
            get() = url.isNotBlank() && progress >= 100 && error.isBlank()

        val isFailed: Boolean
            get() = url.isNotBlank() && progress < 0 && error.isNotBlank()

        companion object FACTORY {

            fun forProgress(url: String, progress: Int): DownloadState {
                return DownloadState(url, progress = progress)
            }

            fun forError(url: String, error: String): DownloadState {
                return DownloadState(url, progress = -1, error = error)
            }
        }
    }

    /**
     * Completion hook for the cached-file path; it posts 100 so observers see that case finish
     * like a real download.
     */
    private class OnFinishAction(
            private val url: String,
            private val suppressUpdates: Boolean) : Action0 {
        override fun call() {
            AppLog.debug("DownloadNetUtil.onFinish(local):" + url + ", 1.0f")
            if (!suppressUpdates) {
                stateLiveData.postValue(DownloadState.forProgress(url, 100))
            }
        }
    }

    /**
     * Used through concatMap. Its file is built from the request's folder and fileName, so the
     * emitted path points where the download writes.
     */
    private class DownloadFunc(private val suppressUpdates: Boolean,
                               private val url: String,
                               private val file: File) : Func1<ReqDonwloadParam, Observable<out String>> {

        override fun call(param: ReqDonwloadParam): Observable<out String> {
            return downloadFile(param)
        }

        fun downloadFile(param: ReqDonwloadParam): Observable<out String> {
            // When the network check applies and NetworkService is not running, the download is
            // skipped: the empty string is emitted and no state is posted.
            if (NetworkStateService.shouldCheckNetwork() && !NetworkService.isServiceRunning(GlobalContext.getAppContext())) {
                return Observable.just("")
            }

            return DownloadTaskExecutor.create()
                    .buildDownloadObservable(param, object : DownloadEventListener() {
                        override fun onProgress(downloadInfo: DownloadResult?) {
                            AppLog.debug("DownloadNetUtil.onProgress():"
                                    + downloadInfo?.url
                                    + ", "
                                    + downloadInfo?.progress)
                            downloadInfo?.run {
                                if (!suppressUpdates) {
                                    // Progress is multiplied by 100 and cut to an Int, so a
                                    // progress of 0.425 would post 42. This post uses the url from
                                    // the DownloadResult, not the requested url.
                                    stateLiveData.postValue(DownloadState.forProgress(this.url, this.progress.times(100).toInt()))
                                }
                            }
                        }

                        override fun onFailure(downloadInfo: DownloadResult?, message: String?, e: Exception?) {
                            AppLog.debug("DownloadNetUtil.onError():"
                                    + downloadInfo?.url
                                    + ", "
                                    + message + ", " + e)
                            downloadInfo?.run {
                                if (!suppressUpdates) {
                                    // The text falls back from message to the exception's message
                                    // to a fixed text. forError sets progress to -1, so isFailed
                                    // holds whenever the url and the chosen text are non-blank.
                                    stateLiveData.postValue(DownloadState.forError(this.url, message
                                            ?: e?.message ?: "未知错误"))
                                }
                            }
                        }

                        override fun onFinish(downloadInfo: DownloadResult?) {
                            AppLog.debug("DownloadNetUtil.onFinish():"
                                    + downloadInfo?.url)
                            downloadInfo?.run {
                                if (!suppressUpdates) {
                                    stateLiveData.postValue(DownloadState.forProgress(this.url, 100))
                                }
                            }
                        }
                    }).doOnSubscribe {
                        AppLog.debug("DownloadNetUtil.onStart():" + url + ", 0.0f")
                        if (!suppressUpdates) {
                            stateLiveData.postValue(DownloadState.forProgress(url, 0))
                        }
                    }.doOnCompleted {
                        // Both this hook and the listener's onFinish post 100, so observers may
                        // see 100 twice.
                        AppLog.debug("DownloadNetUtil.onFinish(local):" + url + ", 1.0f")
                        if (!suppressUpdates) {
                            stateLiveData.postValue(DownloadState.forProgress(url, 100))
                        }
                    }.doOnError { e: Throwable ->
                        AppLog.debug("DownloadNetUtil.onError():" + e.message)
                        // On error the url is marked not downloaded before the stored info
                        // replaces the error.
                        setDownloaded(url, false)
                    }.onErrorReturn {
                        // The error is swallowed here: the stored DownloadResult for the url
                        // becomes the item, so the stream ends with a path or an empty string.
                        DownloadInfoStore.instance.getDownloadInfo(url)
                    }.map { downloadInfo: DownloadResult?->
                        if (downloadInfo?.isSuccess == true) {
                            // Only a result whose isSuccess is true yields the path; a null or
                            // unfinished result gives the empty string.
                            file.absolutePath
                        } else {
                            ""
                        }
                    }
        }

    }

    /**
     * One instance serves every download, so observers must filter states by url.
     */
    val stateLiveData = SettableLiveData<DownloadState>()

    fun download(dir: String = getDownloadDir(), suppressUpdates:Boolean = false, url: String): Observable<String> {
        // A blank url gives an Observable that completes without emitting and posts no state.
        if (url.isBlank()) {
            return Observable.empty()
        }
        var dir = dir
        if (dir.isBlank()) {
            dir = getDownloadDir()
        } else if (!FileUtils.hasContent(dir)) {
            File(dir).mkdirs()
        }
        val param = ReqDonwloadParam(url)
        param.fileName = fileNameFromUrl(url)
        param.folder = dir
        val file = File(param.folder, param.fileName)
        // A zero-length file counts as missing, so it is deleted below and fetched again.
        if (file.exists() && file.length() > 0) {
            // 本地文件已存在时直接返回其路径
            return Observable.just(file.absolutePath)
                    .doOnSubscribe(OnStartAction(url, suppressUpdates))
                    .doOnCompleted(OnFinishAction(url, suppressUpdates))
        }

        file.delete()

        // The work starts on the Android main thread, and concatMap runs DownloadFunc for this
        // single param.
        return Observable.just(param)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(DownloadFunc(suppressUpdates, url, file))
    }


    /**
     * Per-user cache folder named by the logged-in uid, created if absent.
     */
    private fun getDownloadDir(): String {
        val appContext = GlobalContext.getAppContext()
        val userUid = UserManager.ins().loginUid
        val dir = FileUtils.getCacheFile(appContext, userUid.toString())
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }


    /**
     * Drops the extension. For http urls it keeps the text after the last slash: a url ending
     * /pics/y.webp gives y, and one ending /pics/y also gives y, because the last dot lies before
     * that slash. Other strings keep everything before the last dot, so dir/y.png gives dir/y.
     */
    private fun fileNameFromUrl(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        return if (url.startsWith("http")) {
            val pos = url.lastIndexOf("/")
            val end = url.lastIndexOf(".").let { if (it <= pos) url.length else it }
            url.substring(pos + 1, end)
        } else {
            val end = url.lastIndexOf(".").let { if (it == -1) url.length else it }
            url.substring(0, end)
        }
    }

    /**
     * The download stream calls this with false when an error occurs.
     */
    fun setDownloaded(key: String, downloaded: Boolean = true) {
        DownloadInfoStore.instance.setDownloaded(key, downloaded)
    }

    private class OnStartAction(
            private val url: String,
            private val suppressUpdates: Boolean) : Action0 {
        override fun call() {
            AppLog.debug("DownloadNetUtil.onStart(local):" + url + ", 0.0f")
            if (!suppressUpdates) {
                stateLiveData.postValue(DownloadState.forProgress(url, 0))
            }
        }
    }
}
