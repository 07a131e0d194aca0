/*
 * Loads the barrage tag list for the video date held in videoDetail and publishes it through
 * barrage. videoDetail must be set before reqBarrage runs, because the request reads it.
 */
package com.galleza.soulmatch.link.viewmodel

import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.VideoAppointmentApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.link.model.ApiVideoAppointmentGetBarrageListBean
import com.galleza.soulmatch.link.model.TagsBean
import com.galleza.soulmatch.link.model.VideoAppointmentInfoBean

class VideoDateDetailViewModel : BaseViewModel() {

    var videoDetail: VideoAppointmentInfoBean? = null
    val barrage = SettableLiveData<List<TagsBean>>()

    fun reqBarrage() {
        // While videoDetail is null, the request still goes out, with -1 as the user id.
        launchRequest<VideoAppointmentApi, ApiVideoAppointmentGetBarrageListBean>(
            VideoAppointmentApi::class.java, { apiVideoAppointmentGetBarrageList(videoDetail?.userId ?: -1)},
            {
                // A response without data posts null to observers.
                barrage.postValue(it.data?.tags)
            },
            // request errors are ignored here
            onError = { }
        )
    }

}
