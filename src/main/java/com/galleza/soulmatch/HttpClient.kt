/*
 * The request methods answer through HttpCallback with the result text or an error; downloadFile
 * reports through FileDownloadCallback.
 */
package com.galleza.soulmatch

import java.io.File

/**
 * Network calls of the update flow: the check request and the package download.
 */
interface HttpClient {
    fun postRequest(url: String, params: Map<String, Any>, callBack: HttpCallback)

    fun getRequest(url: String, params: Map<String, Any>, callBack: HttpCallback)

    /**
     * The callback hears of the start, then progress together with a total, then the finished file
     * or an error.
     */
    fun downloadFile(url: String, path: String, fileName: String, callback: FileDownloadCallback)

    interface HttpCallback {
        fun onSuccess(result: String?)

        fun onError(throwable: Throwable?)
    }

    interface FileDownloadCallback {
        fun onStart()

        fun onProgress(progress: Float, total: Long)

        fun onComplete(file: File?)

        fun onError(throwable: Throwable?)
    }
}
