package com.galleza.soulmatch.link.viewmodel

import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.VideoAppointmentApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.scopeOf
import com.galleza.soulmatch.link.model.ApiVideoAppointmentDelEvaluateParam
import com.galleza.soulmatch.link.model.ApiVideoAppointmentGetEvaluateTagsBean
import com.galleza.soulmatch.link.model.TagsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

@ExperimentalCoroutinesApi
class VideoDateSelfEvaluateViewModel : BaseViewModel() {
    private val evaluateInfo = SettableLiveData<ApiVideoAppointmentGetEvaluateTagsBean>()

    fun getEvaluateInfo() = evaluateInfo


    val likeTags = Channel<List<TagsBean>>()
    val dislikeTags = Channel<List<TagsBean>>()

    fun reqEvaluateTag() {
        launchRequest<VideoAppointmentApi, ApiVideoAppointmentGetEvaluateTagsBean>(VideoAppointmentApi::class.java, requestApi = { getEvaluateTags(1, 0) }, code = { result ->
            result.data?.let { bean ->
                scopeOf().launch(Dispatchers.Default) {
                    // likeTags is a rendezvous channel, so send suspends until a collector
                    // receives it. This runs in its own coroutine so the callback isn't blocked,
                    // and the check skips sending once the channel is closed.
                    if (!likeTags.isClosedForSend) {
                        likeTags.send(bean.tags)
                    }
                }
                if (bean.hasMore()) {
                    startLikeFlow(bean.nextStart)
                }
                startDislikeFlow()
                evaluateInfo.postValue(bean)
            }
        })
    }

    // Loads the remaining pages one after another until no more are reported or the channel is closed.
    private fun startLikeFlow(_start: Int) {
        scopeOf().launch(Dispatchers.Default) {
            var start = _start
            // Start 0 is the page already fetched in reqEvaluateTag, so only a positive nextStart
            // continues the loop.
            while (start > 0) {
                val bean = ApiRequester.fetch<VideoAppointmentApi, ApiVideoAppointmentGetEvaluateTagsBean>(VideoAppointmentApi::class.java, requestApi = { getEvaluateTags(1, start) }, code = {
                    it.data
                }, error = {
                    null
                })
                // Any of a failed request, a closed channel or no further pages yields -1 and ends
                // the loop.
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
        scopeOf().launch(Dispatchers.Default) {
            var start = 0
            // Unlike the like list, paging starts at 0, so the first type 0 page is fetched here
            // too.
            while (start >= 0) {
                val bean = ApiRequester.fetch<VideoAppointmentApi, ApiVideoAppointmentGetEvaluateTagsBean>(VideoAppointmentApi::class.java, requestApi = { getEvaluateTags(0, start) }, code = {
                    it.data
                }, error = {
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
     * Re-fetches only the first type 1 page to refresh evaluateInfo; no tags are sent to either
     * channel.
     */
    fun refreshNum() {
        launchRequest<VideoAppointmentApi, ApiVideoAppointmentGetEvaluateTagsBean>(VideoAppointmentApi::class.java, requestApi = { getEvaluateTags(1, 0) }, code = { result ->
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
        launchRequest<VideoAppointmentApi, Unit>(VideoAppointmentApi::class.java, requestApi = {
            deleteEvaluate(ApiVideoAppointmentDelEvaluateParam(ids))
        }, code = {
            success.invoke()
        }, error = {
            fail.invoke(it.errorCode, it.errorMsg ?: "")
        })
    }

}
