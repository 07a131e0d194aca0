/*
 * Builds a video post from the cover and video URLs and sends it through the outer dialog together
 * with its loading indicator. The URLs are read from the refs only when invoke runs, so the post
 * carries whatever values were stored in them before that call.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiPostCreateBean
import com.galleza.soulmatch.http.ApiPostCreateVideoBean
import com.galleza.soulmatch.util.MediaType
import kotlin.jvm.internal.Ref

private class VideoPostSender(private val outer:PostTimeline5,
    private val coverUrl: Ref.ObjectRef<String>,
    private val videoUrl:Ref.ObjectRef<String>
) {


    fun invoke() {
        val apiPostCreateVideoBean = ApiPostCreateVideoBean(coverUrl.element, videoUrl.element)
        val apiPostCreateBean =
            ApiPostCreateBean(
                content = outer.content,
                video = apiPostCreateVideoBean,
                type = MediaType.VIDEO.ordinal
            )
        outer.dialog.sendPost(outer.loading, apiPostCreateBean)
    }
}
