package com.galleza.soulmatch

import com.galleza.soulmatch.DownloadAssist.DownloadModel
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause

class HttpClientImpl(private val detector: RequestHandler) : HttpClient {

    private var task: DownloadTask? = null
    override fun postRequest(
        url: String,
        params: Map<String, Any>,
        callBack: HttpClient.HttpCallback
    ) {
        // true marks a POST; getRequest passes false for GET.
        detector.execute(true, url, params, callBack)
    }

    override fun getRequest(
        url: String,
        params: Map<String, Any>,
        callBack: HttpClient.HttpCallback
    ) {
        detector.execute(false, url, params, callBack)
    }

    override fun downloadFile(
        url: String,
        path: String,
        fileName: String,
        callback: HttpClient.FileDownloadCallback
    ) {
        // The field keeps only the most recent task; each call overwrites it.
        task = DownloadTask.Builder(url, path, fileName)
            .setListener(ApkDownloader.createListener())
            .setAutoCallbackToUiThread(true)
            .setPassIfAlreadyCompleted(true)
            .setConnectionCount(5)
            .setMinIntervalMillis(50)
            .build()
        task?.enqueue(DownloadTaskListener(callback))
    }

    private class DownloadTaskListener(private val callback: HttpClient.FileDownloadCallback) :
        DownloadListenerBase() {


        override fun onTaskStarted(task: DownloadTask, model: DownloadModel) {
            AppLog.debugWithTag("DefaultUpdateService", "[taskStart] $task")
            callback.onStart()
        }

        override fun onTaskEnd(
            task: DownloadTask,
            cause: EndCause,
            e: Exception?,
            model: DownloadModel
        ) {
            AppLog.debugWithTag("DefaultUpdateService", "[taskEnd] $task, $cause")
            // Only COMPLETED and ERROR reach the callback; any other end cause, such as cancel,
            // reports nothing.
            when (cause) {
                EndCause.COMPLETED -> callback.onComplete(task.file)
                EndCause.ERROR -> callback.onError(e)
                else -> {}
            }
        }



        override fun onProgress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            AppLog.debugWithTag("DefaultUpdateService", "[progress] $currentOffset, $totalLength")
            // Multiplying by 1.0f forces float division: 512 of 2048 bytes gives 0.25.
            callback.onProgress(currentOffset * 1.0f / totalLength, totalLength)
        }

        override fun onConnected(
            task: DownloadTask,
            blockCount: Int,
            currentOffset: Long,
            totalLength: Long
        ) {
            AppLog.debugWithTag("DefaultUpdateService", "[connected] $blockCount, $currentOffset, $totalLength")
        }

        override fun onRetry(task: DownloadTask, cause: ResumeFailedCause) {
            AppLog.debugWithTag("DefaultUpdateService", "[retry] $task, $cause")
        }
    }

    /**
     * Does the actual network call; isPost chooses POST over GET.
     */
    interface RequestHandler {
        fun execute(
            isPost: Boolean,
            url: String,
            params: Map<String, Any>,
            callBack: HttpClient.HttpCallback
        )
    }


}
