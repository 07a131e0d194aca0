package com.quavatro.ingkee.mechanism.http

import com.galleza.soulmatch.networkretrofit.UploadType
import com.quavatro.ingkee.business.user.account.ui.upload.PortraitUploadHandler
import com.quavatro.ingkee.mechanism.http.upload.ProgressListener

/**
 * Sends a portrait image to the upload server (UploadType.IMAGE); the handler hears the start and
 * the result, the listener the percent sent.
 */
object UploadHelper {

    @JvmStatic
    fun uploadImage(path: String, handler: PortraitUploadHandler, listener: ProgressListener?) {
        handler.onUploadStart()
        UploadType.IMAGE.uploadAsync(path, { result -> handler.onUploadResult(result) }) { sent, total, _, _ ->
            if (total > 0) listener?.onProgress((sent * 100 / total).toInt())
        }
    }
}
