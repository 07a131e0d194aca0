/*
 * Fetches the evaluation info for userId and liveId, keeps its like and dislike tags in local
 * lists and publishes the info through evaluateInfo. Set both ids before calling reqEvaluateInfo.
 * uploadEvaluate sends a filled evaluation and reports the result through callbacks.
 */
package com.galleza.soulmatch.link.viewmodel

import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.VideoAppointmentApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.link.model.ApiVideoAppointmentAddEvaluateParam
import com.galleza.soulmatch.link.model.ApiVideoAppointmentGetEvaluateInfoBean

class VideoDateEndEvaluateViewModel : BaseViewModel() {
    var showingLike = false
    var userId: Int = 0
    val evaluateInfo = SettableLiveData<ApiVideoAppointmentGetEvaluateInfoBean>()
    var liveId: String = ""
    var likeTags:ArrayList<String> = arrayListOf()
    var dislikeTags:ArrayList<String> = arrayListOf()

    fun reqEvaluateInfo() {
        launchRequest<VideoAppointmentApi, ApiVideoAppointmentGetEvaluateInfoBean>(VideoAppointmentApi::class.java, {getEvaluateInfo(userId, liveId)}, {
            val bean = it.data
            // A response without data leaves the tag lists and evaluateInfo unchanged.
            if (bean != null) {
                // Clearing first makes a repeated request replace the tags rather than append to
                // them.
                likeTags.clear()
                dislikeTags.clear()
                likeTags.addAll(bean.likeTags)
                dislikeTags.addAll(bean.dislikeTags)
                evaluateInfo.postValue(bean)
            }
        })
    }
    fun uploadEvaluate(param: ApiVideoAppointmentAddEvaluateParam, success: () -> Unit, fail: (errorCode: Int, errorMsg: String) -> Unit) {
        // A null error message reaches fail as an empty string.
        launchRequest<VideoAppointmentApi, Any>(VideoAppointmentApi::class.java, { addEvaluate(param) }, { success() }, { r -> fail(r.errorCode, r.errorMsg ?: "") })
    }
}
