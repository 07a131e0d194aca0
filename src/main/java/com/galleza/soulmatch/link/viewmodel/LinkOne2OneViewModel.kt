/*
 * Fetches copywriting text and keeps its content and videoMatchMsg as plain properties, so they
 * hold values only after the request completes; failures leave them unchanged.
 */
package com.galleza.soulmatch.link.viewmodel

import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.link.model.LinkApiService

class LinkOne2OneViewModel : BaseViewModel() {

    var marqueeContent: String? = null

    var videoMarqueeContent: String? = null

    fun reqCopyWriteContent() {
        launchRequest(LinkApiService::class.java, { getCopyWriting() }, {
            marqueeContent = it.data?.content
            videoMarqueeContent = it.data?.videoMatchMsg
        }, onError = {})
    }

}
