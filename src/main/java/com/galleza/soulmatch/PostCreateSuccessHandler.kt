/*
 * Handles a post-create API result by showing its error message and sending a stage-result track
 * event with the post's type and that message.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostCreateBean
import com.galleza.soulmatch.track.PostStageResultTrack

internal class PostCreateSuccessHandler(private val postBean: ApiPostCreateBean) : (ApiResult<TimelinePostBean?>) -> Unit {
    override fun invoke(data: ApiResult<TimelinePostBean?>) {
        data.getErrorMsg().showDelayed()
        PostStageResultTrack().apply {
            this.stage = 3
            this.type = postBean.type
            this.code = -1
            // A null error message is sent as an empty string.
            this.error = data.getErrorMsg() ?: ""
        }.send()
    }
}
