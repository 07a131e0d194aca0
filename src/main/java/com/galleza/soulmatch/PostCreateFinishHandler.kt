package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.voice.widget.UploadProgressDialog

internal class PostCreateFinishHandler(private val loading: UploadProgressDialog) : (ApiResult<TimelinePostBean>) -> Unit {
    /**
     * Only dismisses the progress dialog; the result is not read.
     */
    override fun invoke(data: ApiResult<TimelinePostBean>) {
        loading.dismiss()
    }
}
