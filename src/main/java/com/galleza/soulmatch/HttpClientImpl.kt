/*
 * Implements HttpClient by passing GET and POST requests to a RequestHandler and running file
 * downloads through OkDownload. Each download reports to a FileDownloadCallback through a listener
 * that forwards start, progress, completion and errors, and only logs the remaining events.
 */
package com.galleza.soulmatch

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model

class HttpClientImpl(private val requester: RequestHandler) : HttpClient {

    /**
     * Holds only the most recent download; each downloadFile call replaces it.
     */
    private var task: DownloadTask? = null
    override fun postRequest(
        url: String,
        params: Map<String, Any>,
        callBack: HttpClient.HttpCallback
    ) {
        // true selects POST in RequestHandler.execute; getRequest passes false.
        requester.execute(true, url, params, callBack)
    }

    override fun getRequest(
        url: String,
        params: Map<String, Any>,
        callBack: HttpClient.HttpCallback
    ) {
        requester.execute(false, url, params, callBack)
    }

    override fun downloadFile(
        url: String,
        path: String,
        fileName: String,
        callback: HttpClient.FileDownloadCallback
    ) {
        // Listener callbacks run on the UI thread, and a file that is already fully present
        // completes without being fetched again. Up to five connections split the download, and
        // progress is reported at most every 50 ms.
        task = DownloadTask.Builder(url, path, fileName)
            .setAutoCallbackToUIThread(true)
            .setPassIfAlreadyCompleted(true)
            .setConnectionCount(5)
            .setMinIntervalMillisCallbackProcess(50)
            .build()
        task?.enqueue(DownloadTaskListener(callback))
    }

    private class DownloadTaskListener(private val callback: HttpClient.FileDownloadCallback) :
        DownloadListener1() {


        override fun taskStart(task: DownloadTask, model: Listener1Model) {
            AppLog.debugWithTag("DefaultUpdateService", "[taskStart] $task")
            callback.onStart()
        }

        override fun taskEnd(
            task: DownloadTask,
            cause: EndCause,
            e: Exception?,
            model: Listener1Model
        ) {
            AppLog.debugWithTag("DefaultUpdateService", "[taskEnd] $task, $cause")
            // Only COMPLETED and ERROR reach the callback; any other cause, such as a cancel, ends
            // the download with no call after onStart.
            when (cause) {
                EndCause.COMPLETED -> callback.onComplete(task.file)
                EndCause.ERROR -> callback.onError(e)
                else -> {}
            }
        }



        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            AppLog.debugWithTag("DefaultUpdateService", "[progress] $currentOffset, $totalLength")
            // Progress is the fraction done, so 512 of 2048 bytes gives 0.25f; it is passed
            // together with the total length.
            callback.onProgress(currentOffset * 1.0f / totalLength, totalLength)
        }

        override fun connected(
            task: DownloadTask,
            blockCount: Int,
            currentOffset: Long,
            totalLength: Long
        ) {
            AppLog.debugWithTag("DefaultUpdateService", "[connected] $blockCount, $currentOffset, $totalLength")
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            AppLog.debugWithTag("DefaultUpdateService", "[retry] $task, $cause")
        }
    }

    /**
     * Performs one request: isPost picks the method, and results go to callBack.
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
