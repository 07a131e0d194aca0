/*
 * Enum whose constants each pair an upload path with extra params and send files through
 * RequestManager under one shared host value. uploadSync and uploadAsync send a single file.
 * uploadMultiFile sends several files one after another on the IO dispatcher: each upload starts
 * from the previous one's result callback, and per-file progress is merged into one running total.
 */
package com.galleza.soulmatch.networkretrofit

import com.galleza.soulmatch.RequestManager
import com.galleza.soulmatch.UploadResult
import com.galleza.soulmatch.uploadAsync
import com.galleza.soulmatch.uploadSync
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * @Description 上传
 */
enum class UploadType(private val url: String, private val param: Map<String, String> = emptyMap()) {

    IMAGE(url = "upload/image"),
    VOICE(url = "upload/voice", param = mapOf("sufix" to "mp3")),
    VIDEO(url = "upload/media", param = mapOf("sufix" to "mp4"));

    val host = "UPLOAD_HOST"

    fun uploadSync(path: String, listener: ((l: Long, l2: Long, f: Float, l3: Long) -> Unit)? = null): UploadResult {
        return RequestManager.getInstance().uploadSync(host, url, param, File(path), listener)
    }

    fun uploadAsync(path: String, onRequestBack: (UploadResult) -> Unit, fileUploadOnProgress: ((l: Long, l2: Long, f: Float, l3: Long) -> Unit)? = null) {
        RequestManager.getInstance().uploadAsync(host, url, param, File(path), onRequestBack, fileUploadOnProgress)
    }

    /**
     * Paths must be non-empty, since the first upload reads paths[0]. onRequestBack is called
     * once, with either every result or the results up to and including the first failure.
     */
    fun uploadMultiFile(onRequestBack: (List<UploadResult>) -> Unit, listener: ((Long, Long, Float, Long) -> Unit)?, paths: Array<String>, coroutineScope: CoroutineScope = MainScope()): Job {
        return coroutineScope.launch(Dispatchers.IO) {
            val resultList = ArrayList<UploadResult>()
            var uploadIndex = -1
            var totalLength = 0L
            // A file that does not exist counts as 0 bytes, and a zero total makes the percentage
            // NaN or infinite.
            paths.forEach {
                totalLength += File(it).length()
            }
            var totalSum = 0L
            var lastSum = 0L
            // Progress is taken as cumulative for the current file, so only the gain since lastSum
            // is added. For example, with totalLength 1000, callbacks of 100 then 300 give
            // totalSum 300 and 30f percent.
            val totalListener: (progress: Long, totalSize: Long, speed: Float, testSpeed: Long) -> Unit = { progress, _, _, testSpeed ->
                totalSum += progress - lastSum
                val result = totalSum / totalLength.toFloat()
                lastSum = progress
                listener?.invoke(totalSum, totalLength, result * 100f, testSpeed)
            }

            fun onResult(putExtra: UploadResult) {
                resultList.add(putExtra)
                if (resultList.size == paths.size || !putExtra.isSuccess) {
                    onRequestBack.invoke(resultList)
                } else {
                    uploadNext(paths[++uploadIndex], ::onResult, totalListener)
                    // Reset so that the next file's first progress is counted from zero.
                    lastSum = 0
                }
            }
            uploadNext(paths[++uploadIndex], ::onResult, totalListener)
        }
    }

    private fun uploadNext(path: String, callback: (UploadResult) -> Unit, listener: ((l: Long, l2: Long, f: Float, l3: Long) -> Unit)?) {
        RequestManager.getInstance().uploadAsync(host, url, param, File(path), callback, listener)
    }
}
