/*
 * Holds the state of a video-date page: a paged list of candidate appointments, whether more pages
 * exist, and the current user's own dating status. The age range and location filter are read from
 * a preference store on construction and sent with every list query; changing either reloads the
 * first page. List results go to `data` as a pair whose Boolean is true for an appended page and
 * false for a replacement. Status changes go through applyAppointment behind a flag that allows
 * one request at a time, and a companion function places a call to another user behind its own
 * flag, shared by all instances.
 */
package com.galleza.soulmatch.link.viewmodel

import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.PrefStore
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.VideoAppointmentApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.link.model.ApiMatchingDoVideoAppointmentCallParam
import com.galleza.soulmatch.link.model.ApiVideoAppointmentApplyParam
import com.galleza.soulmatch.link.model.VideoAppointmentInfoBean
import kotlinx.coroutines.CoroutineScope

class VideoDateMainPageViewModel : BaseViewModel() {

    // date
    var isBoy = false

    // page
    val data = SettableLiveData<Pair<Boolean, MutableList<VideoAppointmentInfoBean>?>>()
    /**
     * Starts as UN_START with a default hint until loadDateStatus or toggleDate posts the server's
     * status.
     */
    val dateStatus = SettableLiveData<Pair<VideoDateStatus, String?>>(
        VideoDateStatus.UN_START to "开始约会"
    )
    val hasMore = SettableLiveData(true)

    // filter
    private var ageRange = IntRange(
        (dateSp.get("age_low", 17) as Number).toInt(),
        (dateSp.get("age_high", 51) as Number).toInt()
    )
    /**
     * Only the value "province" maps to province = 1 in queries; any other string sends 0.
     */
    private var location = dateSp.get("location", "province") as String

    //////////////////////////////////////////////////////////////////////////
    // page
    //////////////////////////////////////////////////////////////////////////

    fun loadFirst(action: Int) {
        // The action code is passed through unchanged; setFilter uses 3 and loadMore uses 2. A
        // failure or a null body posts an empty list with hasMore false, so the page is cleared
        // rather than left showing old rows.
        launchRequest(VideoAppointmentApi::class.java, {
            query(
                ageFrom = ageRange.first,
                ageTo = ageRange.last,
                province = if (location == "province") 1 else 0,
                action = action
            )
        }, onSuccess = {
            val bean = it.data
            data.postValue(false to (bean?.users ?: mutableListOf()))
            hasMore.postValue(bean?.hasMore() ?: false)
        }, onFailure = {
            data.postValue(false to mutableListOf())
            hasMore.postValue(false)
        })
    }

    fun loadMore() {
        // There is no failure handler, so a failed or empty-bodied page leaves data and hasMore as
        // they were.
        launchRequest(VideoAppointmentApi::class.java, {
            query(
                ageFrom = ageRange.first,
                ageTo = ageRange.last,
                province = if (location == "province") 1 else 0,
                action = 2
            )
        }, onSuccess = {
            val bean = it.data
            if (bean != null) {
                // The users list may be null here; the pair type allows it.
                data.postValue(true to bean.users)
                hasMore.postValue(bean.hasMore())
            }
        })
    }

    fun loadDateStatus() {
        // Returns before any request, so dateStatus keeps its current value.
        if (isBoy) {
            return
        }
        launchRequest(VideoAppointmentApi::class.java, {
            checkStatus()
        }, onSuccess = {
            val bean = it.data
            if (bean != null) {
                dateStatus.postValue(VideoDateStatus.fromCode(bean.status) to bean.hint)
            }
        }, onError = {}) // exceptions are ignored
    }

    fun setFilter(ageRange: IntRange, location: String) {
        AppLog.debug(formatLogMessage("videoDate filter change ageRange: $ageRange, location: $location"))
        var reload = false
        // IntRange equality compares first and last, so passing the same bounds again does not
        // reload. For example, keeping the range and switching location from "province" to another
        // value triggers one loadFirst(3). The new values are not written back to dateSp here.
        if (this.ageRange != ageRange) {
            this.ageRange = ageRange
            reload = true
        }
        if (this.location != location) {
            this.location = location
            reload = true
        }
        if (reload) {
            loadFirst(3)
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // date
    //////////////////////////////////////////////////////////////////////////

    private var datingReq = false
    fun toggleDate(
        fail: (Int, String?) -> Unit
    ) {
        AppLog.debug(formatLogMessage("videoDate toggleDate datingReq: $datingReq, dateStatus: ${dateStatus.value}"))
        // A second tap while a request is in flight does nothing; the flag is cleared in
        // onComplete, after either outcome.
        if (!datingReq) {
            datingReq = true
            launchRequest(VideoAppointmentApi::class.java, {
                applyAppointment(
                    ApiVideoAppointmentApplyParam(
                        if (dateStatus.value?.first == VideoDateStatus.DATING) {
                            0
                        } else {
                            1
                        }
                    )
                )
            }, onSuccess = {
                val bean = it.data
                if (bean != null) {
                    dateStatus.postValue(VideoDateStatus.fromCode(bean.status) to bean.hint)
                }
            }, onFailure = {
                fail(it.errorCode, it.errorMsg ?: "")
            }, onComplete = {
                datingReq = false
            })
        }
    }

    enum class VideoDateStatus {
        UN_START, DATING, PUNISHMENT;

        companion object {
            /**
             * 1 maps to DATING, 2 to UN_START, and any other code, such as 0 or 3, to PUNISHMENT.
             */
            fun fromCode(status: Int) = when(status) {
                1 -> DATING
                2 -> UN_START
                else -> PUNISHMENT
            }
        }
    }

    companion object {
        /**
         * Lives in the companion so the instance's filter fields can read it during construction.
         */
        val dateSp = PrefStore("video_data")

        private var dating = false

        fun requestDate(
            scope: CoroutineScope,
            bean: VideoAppointmentInfoBean,
            success: (VideoAppointmentInfoBean) -> Unit,
            fail: (VideoAppointmentInfoBean, Int, String?) -> Unit
        ) {
            AppLog.debug(formatLogMessage("videoDate dateUser userId: ${bean.userId}, dating: $dating"))
            // This flag lives in the companion, so one call at a time is allowed across all
            // instances until onComplete clears it.
            if (dating) return
            dating = true
            ApiRequester.request(
                VideoAppointmentApi::class.java,
                apiCall = {
                    doVideoAppointmentCall(
                        ApiMatchingDoVideoAppointmentCallParam(
                            targetUid = bean.userId
                        )
                    )
                },
                onSuccess = {
                    AppLog.debug(formatLogMessage("videoDate date success"))
                    val callData = it.data
                    if (callData != null && callData.success == 0) {
                        success.invoke(bean)
                    } else {
                        fail.invoke(bean, callData?.success ?: -1, callData?.failMsg ?: "")
                    }
                },
                onFailure = {
                    AppLog.debug(formatLogMessage("videoDate date fail errorMsg: ${it.errorMsg}"))
                    fail.invoke(bean, it.errorCode, it.errorMsg ?: "")
                },
                onComplete = {
                    dating = false
                },
                scope = scope,
            )
        }
    }
}
