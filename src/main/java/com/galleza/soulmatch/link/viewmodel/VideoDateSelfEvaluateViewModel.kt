/*
 * Loads the evaluation tags for the self-evaluate screen and deletes evaluations. reqEvaluateTag
 * fetches the first page of type 1 tags and sends it into likeTags. It then starts background
 * loops that page through the remaining type 1 tags and all type 0 tags, the latter going into
 * dislikeTags. It also posts the first page to evaluateInfo. Both channels are rendezvous
 * channels, so each send suspends until a collector receives it. refreshNum re-fetches only the
 * first page to update evaluateInfo.
 */
package com.galleza.soulmatch.link.viewmodel

import androidx.lifecycle.viewModelScope
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.VideoAppointmentApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.link.model.ApiVideoAppointmentDelEvaluateParam
import com.galleza.soulmatch.link.model.ApiVideoAppointmentGetEvaluateTagsBean
import com.galleza.soulmatch.link.model.TagsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

@ExperimentalCoroutinesApi
class VideoDateSelfEvaluateViewModel : BaseViewModel() {
    /**
     * Holds the first type 1 page, set by both reqEvaluateTag and refreshNum; it is read through
     * getEvaluateInfo.
     */
    private val evaluateInfo = SettableLiveData<ApiVideoAppointmentGetEvaluateTagsBean>()

    fun getEvaluateInfo() = evaluateInfo


    /**
     * Both channels receive one list per fetched page. Once a channel is closed for send, its loop
     * stops fetching.
     */
    val likeTags = Channel<List<TagsBean>>()
    val dislikeTags = Channel<List<TagsBean>>()

    fun reqEvaluateTag() {
        // Requests type 1 starting at 0. Later pages are requested only with the start value the
        // server returns.
        launchRequest<VideoAppointmentApi, ApiVideoAppointmentGetEvaluateTagsBean>(VideoAppointmentApi::class.java, request = { apiVideoAppointmentGetEvaluateTags(1, 0) }, onSuccess = { result ->
            result.data?.let { bean ->
                viewModelScope.launch(Dispatchers.Default) {
                    if (!likeTags.isClosedForSend) {
                        likeTags.send(bean.tags)
                    }
                }
                // The type 1 loop starts from nextStart and runs only while start is above 0, so a
                // nextStart of 0 ends it without another request.
                if (bean.hasMore()) {
                    startLikeFlow(bean.nextStart)
                }
                // Starts the type 0 paging whether or not type 1 has more pages. It fetches its
                // own first page from 0.
                startDislikeFlow()
                // Posted without waiting for the channel sends, which may still be suspended.
                evaluateInfo.postValue(bean)
            }
        })
    }

    // Loads the remaining pages one after another until no more are reported or the channel is closed.
    private fun startLikeFlow(_start: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            var start = _start
            while (start > 0) {
                val bean = ApiRequester.fetch<VideoAppointmentApi, ApiVideoAppointmentGetEvaluateTagsBean, ApiVideoAppointmentGetEvaluateTagsBean>(VideoAppointmentApi::class.java, request = { apiVideoAppointmentGetEvaluateTags(1, start) }, transformer = {
                    it
                }, onError = {
                    null
                })
                // A failed request returns null from onError and becomes -1, ending the loop. A
                // page with hasMore and nextStart 20 makes the next request use 20.
                start = bean?.let {
                    if (!likeTags.isClosedForSend) {
                        likeTags.send(it.tags)
                        if (it.hasMore()) bean.nextStart else -1
                    } else {
                        -1
                    }
                } ?: -1
            }
        }
    }

    private fun startDislikeFlow() {
        viewModelScope.launch(Dispatchers.Default) {
            var start = 0
            // Uses >= 0 rather than > 0 so that the initial 0 fetches the first page; -1 stops the
            // loop.
            while (start >= 0) {
                val bean = ApiRequester.fetch<VideoAppointmentApi, ApiVideoAppointmentGetEvaluateTagsBean, ApiVideoAppointmentGetEvaluateTagsBean>(VideoAppointmentApi::class.java, request = { apiVideoAppointmentGetEvaluateTags(0, start) }, transformer = {
                    it
                }, onError = {
                    null
                })

                start = bean?.let {
                    if (!dislikeTags.isClosedForSend) {
                        dislikeTags.send(it.tags)
                        if (it.hasMore()) bean.nextStart else -1
                    } else {
                        -1
                    }
                } ?: -1
            }
        }
    }

    /**
     * Updates evaluateInfo only and sends nothing to either channel.
     */
    fun refreshNum() {
        launchRequest<VideoAppointmentApi, ApiVideoAppointmentGetEvaluateTagsBean>(VideoAppointmentApi::class.java, request = { apiVideoAppointmentGetEvaluateTags(1, 0) }, onSuccess = { result ->
            result.data?.let { bean ->
                evaluateInfo.postValue(bean)
            }
        })
    }

    fun delEvaluate(
        ids: List<Int>,
        success: () -> Unit,
        fail: (err: Int, errMsg: String) -> Unit
    ) {
        // A null errorMsg reaches fail as an empty string; errorCode is passed unchanged.
        launchRequest<VideoAppointmentApi, Any>(VideoAppointmentApi::class.java, request = {
            deleteEvaluate(ApiVideoAppointmentDelEvaluateParam(ids))
        }, onSuccess = {
            success.invoke()
        }, onFailure = {
            fail.invoke(it.errorCode, it.errorMsg ?: "")
        })
    }

}
