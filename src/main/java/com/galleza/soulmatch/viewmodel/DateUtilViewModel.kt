/*
 * Drives the date screens: a video date on/off toggle and two batch flows, one sending voice and
 * one sending text date invitations to selected users. Each server call goes through
 * launchRequest, which takes this view model, an API interface, a request block and then success
 * and error handlers. Results are published to SettableLiveData with postValue. The voice and
 * message flows mirror each other: load candidate users, keep a mutable selection list, fetch a
 * token, send to the selected ids, then reload the list, refresh appointment state and upload the
 * sent ids. The selection lists are plain ArrayLists shared by the UI toggles, the loaders and the
 * send subscribers.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.MessageDateDialog
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.NetUtils
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.TokenFetcher
import com.galleza.soulmatch.UserExtraApi
import com.galleza.soulmatch.VideoAppointmentApi
import com.galleza.soulmatch.VoiceAppointmentApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.http.ApiChatUpVoiceSendParam
import com.galleza.soulmatch.http.ApiUserAppointmentUploadParam
import com.galleza.soulmatch.http.ApiV2MessageBatchSendParam
import com.galleza.soulmatch.http.DateType
import com.galleza.soulmatch.http.ExtendUserBean
import com.galleza.soulmatch.http.UserAppointState
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.link.model.ApiVideoAppointmentApplyParam
import com.galleza.soulmatch.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.soulmatch.track.ChatDateSend
import com.galleza.soulmatch.track.VoiceDateSend
import com.quavatro.ingkee.common.plugin.model.UserModel
import rx.functions.Action1

class DateUtilViewModel: BaseViewModel() {
    /**
     * When true, getDateStatus returns without making a request; nothing in this class sets it, so
     * the owner must assign it before calling.
     */
    var isBoy = false

    /**
     * Holds the current video date status with its hint text, starting as UN_START with a fixed
     * label until the server replies; toggleDate reads it to choose the apply parameter.
     */
    val videoDateState = SettableLiveData<Pair<VideoDateMainPageViewModel.VideoDateStatus, String>>(VideoDateMainPageViewModel.VideoDateStatus.UN_START to "开始约会")
    /**
     * Set while an apply request is in flight, so repeated calls to toggleDate are ignored until
     * onComplete clears it.
     */
    private var datingReq = false
    fun getDateStatus() {
        if (isBoy) {
            return
        }
        // Queries checkStatus and posts the server status code mapped through fromCode, together
        // with its hint; a null data body leaves the state unchanged, and errors are swallowed.
        launchRequest(
            this,
            VideoAppointmentApi::class.java,
            {
                checkStatus()
            },
            {
                it.data?.let {
                    videoDateState.postValue(VideoDateMainPageViewModel.VideoDateStatus.fromCode(it.status) to it.hint)
                }
            },
            onError = { }
        )
    }

    /**
     * Turns video dating on or off based on the last posted state; fail receives the error code
     * and a message that is empty when the server gave none.
     */
    fun toggleDate(fail: (Int, String) -> Unit) {
        AppLog.debug(formatLogMessage("videoDate toggleDate datingReq: $datingReq, dateStatus: ${videoDateState.value}"))
        if (datingReq) {
            return
        }

        datingReq = true

        launchRequest(
            this,
            VideoAppointmentApi::class.java,
            {
                // Sends 0 when the current state is DATING and 1 for every other state, including
                // a null value, so a DATING state produces ApiVideoAppointmentApplyParam(0).
                applyAppointment(
                    ApiVideoAppointmentApplyParam(
                        if (videoDateState.value?.first == VideoDateMainPageViewModel.VideoDateStatus.DATING) 0 else 1
                    )
                )
            },
            {
                it.data?.let {
                    videoDateState.postValue(VideoDateMainPageViewModel.VideoDateStatus.fromCode(it.status) to it.hint)
                }
            },
            {
                fail(it.errorCode, it.errorMsg ?: "")
            },
            onComplete = {
                datingReq = false
            }
        )
    }


    val voiceDateUsersLiveData = SettableLiveData<List<UserModel>>()
    val voiceDataExUsersLiveData = SettableLiveData<List<ExtendUserBean>>()
    val voiceDateSelectUserList = ArrayList<UserModel>()
    val voiceDateCarouselInfo = SettableLiveData<List<String>>()

    /**
     * Toggles membership using UserModel equality: a user already in the list is removed, and any
     * other user is added.
     */
    fun changeVoiceDateSelectUserList(user: UserModel) {
        if (voiceDateSelectUserList.contains(user)) {
            voiceDateSelectUserList.remove(user)
        } else {
            voiceDateSelectUserList.add(user)
        }
    }

    val messageDateUsersLiveData = SettableLiveData<List<UserModel>>()
    val messageDataExUsersLiveData = SettableLiveData<List<ExtendUserBean>>()
    val messageDateSelectUserList = ArrayList<UserModel>()
    val messageDateCarouselInfo = SettableLiveData<List<String>>()

    fun changeMessageDateSelectUserList(user: UserModel) {
        if (messageDateSelectUserList.contains(user)) {
            messageDateSelectUserList.remove(user)
        } else {
            messageDateSelectUserList.add(user)
        }
    }

    /**
     * Filled by refreshAppointmentState; on failure it receives UserAppointState(0,0,0,0), so
     * observers still get a value.
     */
    val appointmentState = SettableLiveData<UserAppointState>()

    /**
     * isRefresh is sent to the server as 1 or 0, and it also decides whether appointment state is
     * refreshed afterwards.
     */
    fun loadVoiceDateUsers(isRefresh: Boolean = false) {
        launchRequest(
            this,
            VoiceAppointmentApi::class.java,
            { this.getAppointmentUserList(DateType.VOICE.value, if (isRefresh) 1 else 0) },
            {
                it.data?.apply {
                    // Rebuilds the selection so every listed user plus every unlocked extended
                    // user starts selected, discarding any earlier manual picks.
                    voiceDateSelectUserList.clear()
                    voiceDateSelectUserList.addAll(userList)
                    voiceDateSelectUserList.addAll(extendUserList.filter { ex -> ex.isUnlock() }.map { it.user })
                    voiceDateUsersLiveData.postValue(userList)
                    voiceDataExUsersLiveData.postValue(extendUserList)
                }
                // Sits outside the data block, so it runs whether or not data was present.
                if (isRefresh) {
                    refreshAppointmentState()
                }

            },
            {
                // On failure the selection and both posted lists are emptied, so a later send
                // carries no ids from an earlier load.
                voiceDateSelectUserList.clear()
                voiceDateUsersLiveData.postValue(emptyList())
                voiceDataExUsersLiveData.postValue(emptyList())
            }
        )
    }

    /**
     * Same flow as loadVoiceDateUsers for the message date type, but it drops users whose id is 0
     * and treats a null extended list as empty.
     */
    fun loadMessageDateUsers(isRefresh: Boolean = false) {
        launchRequest(
            this,
            VoiceAppointmentApi::class.java,
            { this.getAppointmentUserList(DateType.MESSAGE.value, if (isRefresh) 1 else 0) },
            {
                it.data?.apply {
                    // For example, user ids [5, 0, 7] become [5, 7], and that filtered list is
                    // both selected and posted.
                    val usersList = userList
                        .filter { it.id != 0 }
                    val exUsers = extendUserList
                        ?: emptyList()
                    messageDateSelectUserList.clear()
                    messageDateSelectUserList.addAll(usersList)
                    messageDateSelectUserList.addAll(exUsers.filter { ex -> ex.isUnlock() }
                        .map { it.user }
                        .filter { it.id != 0 }
                    )
                    messageDateUsersLiveData.postValue(usersList)
                    messageDataExUsersLiveData.postValue(exUsers)
                }
                if (isRefresh) {
                    refreshAppointmentState()
                }

            },
            {
                messageDateSelectUserList.clear()
                messageDateUsersLiveData.postValue(emptyList())
                messageDataExUsersLiveData.postValue(emptyList())
            }
        )
    }

    fun refreshAppointmentState() {
        launchRequest(
            this,
            VoiceAppointmentApi::class.java,
            { this.getAppointmentState() },
            { baseBean -> baseBean.data?.let { appointmentState.postValue(it) } },
            {_ ->
                appointmentState.postValue(UserAppointState(0,0,0,0))
            }
        )
    }

    /**
     * Posts carouselInfo through a plain let, so a null data body posts null rather than skipping
     * the update.
     */
    fun loadVoiceDateCarouselInfo() {
        launchRequest(
            this,
            VoiceAppointmentApi::class.java,
            { this.getAppointmentCarousel(DateType.VOICE.value) },
            { baseBean -> baseBean.data?.carouselInfo.let { voiceDateCarouselInfo.postValue(it) } }
        )
    }

    fun loadMessageDateCarouselInfo() {
        launchRequest(
            this,
            VoiceAppointmentApi::class.java,
            { this.getAppointmentCarousel(DateType.MESSAGE.value) },
            { baseBean -> baseBean.data?.carouselInfo.let { messageDateCarouselInfo.postValue(it) } }
        )
    }

    /**
     * Checks connectivity first and shows a toast instead of fetching a token when offline; handle
     * receives the result code and message on both success and failure.
     */
    fun sendVoiceMsgToUsers(handle: (Int, String) -> Unit) {
        if (!NetUtils.isNetworkAvailable(GlobalContext.getAppContext())) {
            ToastHelper.showDelayed("当前网络不可用，请检查网络设置")
            return
        }
        // The subscriber runs once the token is emitted and performs the actual send.
        TokenFetcher.fetchToken().subscribe(VoiceSendSubscriber(this, handle))
    }

    /**
     * Receives the token emitted by TokenFetcher and sends a voice date to every id in the view
     * model's voice selection.
     */
    class VoiceSendSubscriber(
        private val viewModel: DateUtilViewModel,
        private val fail: (Int, String) -> Unit
    ) : Action1<Any?> {
        override fun call(o: Any?) {
            // The emitted value must be a String; any other type makes this cast throw.
            val ydToken = o as String
            launchRequest(
                viewModel,
                VoiceAppointmentApi::class.java,
                {
                    sendVoice(
                        ApiChatUpVoiceSendParam(
                            viewModel.voiceDateSelectUserList.map {
                                it.id
                            },
                            ydToken
                        )
                    )
                },
                {
                    // Reloads with refresh, which also refreshes appointment state, then records
                    // the selected ids with the server and with the VoiceDateSend tracking event.
                    viewModel.loadVoiceDateUsers(true)
                    viewModel.uploadVoiceDateInfo(viewModel.voiceDateSelectUserList)
                    VoiceDateSend().apply {
                        bind(viewModel.voiceDateSelectUserList.map {
                            it.id
                        })
                    }.send()
                    // reports the finished request's code and message back to the caller
                    fail(it.errorCode, it.errorMsg ?: "")
                },
                { tr ->
                    fail(tr.errorCode, tr.errorMsg ?: "")
                }
            )
        }

    }

    /**
     * Has no network check, unlike sendVoiceMsgToUsers; the dialog is passed along so it can be
     * closed only after a successful send.
     */
    fun sendDateMsgToUsers(dialog: MessageDateDialog, dateText: String) {
        TokenFetcher.fetchToken().subscribe(MessageSendSubscriber(this, dateText, dialog))
    }

    /**
     * Same shape as VoiceSendSubscriber, but it sends a text message through UserExtraApi and
     * reports results with toasts and the dialog instead of a callback; a null or blank errorMsg
     * falls back to a fixed failure toast.
     */
    class MessageSendSubscriber(
        private val viewModel: DateUtilViewModel, private val dateText: String,
        private val dialog: MessageDateDialog
    ) : Action1<Any?> {
        override fun call(o: Any?) {
            val ydToken = o as String
            launchRequest(
                viewModel,
                UserExtraApi::class.java,
                {
                    // Sends the selected ids, the constant 1, the typed date text and the token in
                    // one batch.
                    batchSendMessage(
                        ApiV2MessageBatchSendParam(
                            viewModel.messageDateSelectUserList.map {
                                it.id
                            },
                            1,
                            dateText,
                            ydToken
                        )
                    )
                },
                {
                    viewModel.loadMessageDateUsers(true)
                    viewModel.uploadMessageDateInfo(viewModel.messageDateSelectUserList)
                    ToastHelper.showDelayed("已发送成功")
                    ChatDateSend().apply {
                        bind(viewModel.messageDateSelectUserList.map {
                            it.id
                        })
                    }.send()
                    // Dismissing only in the success handler keeps the dialog open, with its text,
                    // whenever the send fails.
                    dialog.dismiss()
                },
                { tr ->
                    ToastHelper.showDelayed(tr.errorMsg?.takeIf { it.isNotBlank() } ?: "免费搭讪失败")
                }
            )
        }

    }

    /**
     * Records the sent ids for the voice date type; the success handler is empty and no error
     * handler is passed, so the outcome is not reported here.
     */
    fun uploadVoiceDateInfo(users: List<UserModel>) {
        launchRequest(
            this,
            VoiceAppointmentApi::class.java,
            {
                uploadAppointment(ApiUserAppointmentUploadParam(DateType.VOICE.value, users.map { it.id }))
            },
            { }
        )
    }

    /**
     * Message-type counterpart of uploadVoiceDateInfo, called after a successful batch send.
     */
    fun uploadMessageDateInfo(users: List<UserModel>) {
        launchRequest(
            this,
            VoiceAppointmentApi::class.java,
            {
                uploadAppointment(ApiUserAppointmentUploadParam(DateType.MESSAGE.value, users.map { it.id }))
            },
            { }
        )
    }

}
