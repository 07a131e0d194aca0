/*
 * Uploads a file to a host through UploadService, either blocking and returning the result or
 * asynchronously through a callback. Both paths wrap the file so that progress goes to the
 * optional listener. Neither retries, and a failure becomes an UploadResult with a null bean and
 * the exception in error.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.networkretrofit.UploadBean
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

fun RequestManager.uploadSync(
    host: String,
    url: String,
    param: Map<String, String>,
    file: File,
    onProgressChanged: ((sent: Long, total: Long, rate: Float, elapse: Long) -> Unit)?
): UploadResult {
    // The progress wrapper is built before the branch so both calls send the same body. The file
    // is the whole body here, and only product and sufix from param reach the request.
    val body = ProgressRequestBody(file.asRequestBody(), onProgressChanged)
    // Missing keys default to empty, which counts as blank below: for example, {"product": "a"}
    // with no sufix takes the two-argument upload.
    val product = param["product"] ?: ""
    val sufix = param["sufix"] ?: ""
    // product 和 sufix 都有值时才带上它们
    return if (product.isBlank() || sufix.isBlank()) {
        // isValid accepts every bean, so any parsed response becomes a successful UploadResult.
        requestSync(
            UploadService::class.java,
            { upload(url, body) },
            { result: UploadBean -> UploadResult(result) },
            onError = { exception: Exception -> UploadResult(null).apply { error = exception } },
            host = host,
            isValid = { true },
            retry = false
        )
    } else {
        requestSync(
            UploadService::class.java,
            { upload(url, body, product, sufix) },
            { result: UploadBean -> UploadResult(result) },
            onError = { exception: Exception -> UploadResult(null).apply { error = exception } },
            host = host,
            isValid = { true },
            retry = false
        )
    }
}

fun RequestManager.uploadAsync(
    host: String,
    url: String,
    param: Map<String, String>,
    file: File,
    onRequestBack: (UploadResult) -> Unit,
    onProgressChanged: ((sent: Long, total: Long, rate: Float, elapse: Long) -> Unit)?
) {
    val bodyUpload = ProgressRequestBody(file.asRequestBody(), onProgressChanged)
    // With any params, the body is a multipart/form-data form: each entry becomes a form field
    // before the file part, named "file". With none, the raw file is the whole body.
    val body =
        if (param.isNotEmpty()) {
            with(MultipartBody.Builder().setType(MultipartBody.FORM)) {
                param.forEach { addFormDataPart(it.key, it.value) }
                addFormDataPart("file", file.name, bodyUpload)
                build()
            }
        } else {
            bodyUpload
        }
    // Unlike uploadSync, every param entry is sent as a form field, and the product/sufix overload
    // of upload is never used.
    requestAsync(
        UploadService::class.java,
        { upload(url, body) },
        callback = ResponseCallback { bean: UploadBean? ->
            bean?.let {
                onRequestBack(UploadResult(bean))
            }
        },
        onError = { exception: Exception ->
            onRequestBack(UploadResult(null).apply { error = exception })
        },
        host = host,
        retry = false
    )
}
