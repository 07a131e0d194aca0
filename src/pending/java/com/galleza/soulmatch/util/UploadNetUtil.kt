/*
 * Uploads one local file to an endpoint chosen by Type. uploadFile wraps the path in an Observable
 * and moves it to the main thread. It then flat-maps the path through Uploader, which builds a
 * POST request to the Type's url, and maps each HttpResponse into an UploadResult. Nothing is
 * uploaded until the returned Observable is subscribed.
 */
package com.galleza.soulmatch.util

import com.quavatro.ingkee.network.http.response.HttpResponse
import com.quavatro.ingkee.network.upload.UploadListener
import com.quavatro.ingkee.network.upload.UploadManager
import com.quavatro.ingkee.network.upload.param.ReqUploadParam
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import java.io.File

object UploadNetUtil {

    fun uploadFile(
            path: String,
            type: Type,
            listener: UploadListener?
    ): Observable<UploadResult> =
            Observable.just(path)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(Uploader(type, listener))
                    .map(RspWrapper)

    enum class Type(private val key: String, private val param: String = "") {
        IMAGE("IMAGE_UPLOAD"),
        VOICE("VOICE_UPLOAD", "product=soulmatch&sufix=mp3"),
        VIDEO("VIDEO_UPLOAD");

        // Appends "?" plus param when the configured value has no "?", e.g. "h/up" for VOICE
        // becomes "h/up?product=soulmatch&sufix=mp3" and IMAGE gets a trailing "?"; otherwise
        // param is appended directly.
        fun getUrl(): String {
            val info = ServiceInfoManager.getInstance().getValue(key)
            return if (!info.contains("?")) {
                info + "?" + param
            } else {
                info + param
            }
        }

        fun upload(path: String, listener: UploadListener? = null): Observable<UploadResult> = UploadNetUtil.uploadFile(path, this, listener)
    }

    /**
     * The listener is passed straight to UploadManager and may be null.
     */
    private class Uploader(private val type: Type, private val listener: UploadListener?) : Func1<String, Observable<HttpResponse>> {
        override fun call(it: String): Observable<HttpResponse> {
            val uploadUrl = type.getUrl()
            val param = ReqUploadParam(uploadUrl, File(it))
            param.method = "POST"
            return UploadManager.upload(
                    listener,
                    param)
        }
    }

    private object RspWrapper : Func1<HttpResponse, UploadResult> {
        override fun call(it: HttpResponse): UploadResult =
                UploadResult(it)
    }

}
