/*
 * Runs voice and video matching from one singleton. It keeps one of two matcher models as current
 * and decides, from link state, a server premise check for gender-0 users and whether the other
 * kind is already matching, when to open the match screen. Raw live messages become typed success
 * messages through a key table and Gson, and each one goes only to the model of its own kind.
 * startObserving registers a port receiver, a logout listener and a foreground-flag observer once,
 * and stopMatch removes them. The observer restarts a running match one second after the flag
 * becomes 1 while the link is idle.
 */
package com.galleza.soulmatch

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.link.LinkMatchActivity
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.link.model.LinkMessage
import com.galleza.soulmatch.link.model.MatchPremiseBean
import com.galleza.soulmatch.link.model.MatchState
import com.galleza.soulmatch.link.model.VideoMatchSucMessage
import com.galleza.soulmatch.link.model.VoiceMatchSucMessage
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * MatchManager 管理各种模式下匹配
 **/
object MatchManager : LiveMessageListener {

    /**
     * Starts as "0", and nothing in this object changes it because the setter is private.
     */
    override var live = "0"
        private set

    /**
     * Keys have the form built by buildMatchKey: event "s.m" with type "c.match.succ" gives
     * "s.m(c.match.succ)". obtainMessage looks keys up in the same format, so both sides must
     * build them with that function.
     */
    private val messageTypes: Map<String, Class<out LinkMessage>> = mapOf(
            buildMatchKey("s.m", "c.match.succ") to VoiceMatchSucMessage::class.java,
            buildMatchKey("s.m", "c.video.match.succ") to VideoMatchSucMessage::class.java
    )

    /**
     * 语音匹配数据模型
     */
    private val voiceModel: VoiceMatcher by lazy { VoiceMatcher() }
    /**
     * 视频匹配数据模型
     */
    private val videoModel: VideoGroupMatchModel by lazy { VideoGroupMatchModel() }

    /**
     * 当前具体匹配业务的数据模型
     */
    private var currentModel: MatchModel<*>? = null

    /**
     * 登录状态监听
     */
    private val logoutObserver by lazy {
        // Stops any match and removes the observers before the default beforeLogout handling runs.
        object : LoginStateListener {
            override fun beforeLogout() {
                stopMatch()
                super.beforeLogout()
            }
        }
    }

    /**
     * Makes start and stop of observing idempotent, so the receiver and listeners are registered
     * at most once and removed only if they were registered.
     */
    private var observing = false

    /**
     * 开始监听匹配
     */
    fun startObserving() {
        if (observing) {
            return
        }
        observing = true
        controller.start()
        UserManager.getInstance().addListener(logoutObserver)
        getForegroundFlag().observeForever(matchObserver)
    }

    /**
     * 停止监听匹配
     */
    private fun stopObserving() {
        if (!observing) {
            return
        }
        observing = false
        AppLog.infoWithTag("MatchManager", "stopMatch observe remove")
        controller.dispose()
        getForegroundFlag().removeObserver(matchObserver)
        UserManager.getInstance().removeListener(logoutObserver)
    }

    /**
     * Does nothing to a model if none has been chosen yet, but observing still starts.
     */
    fun startMatch() {
        currentModel?.startMatch()
        startObserving()
    }

    /**
     * Also stops observing, so no match messages are received until startMatch or startObserving
     * runs again.
     */
    fun stopMatch() {
        currentModel?.stopMatch()
        stopObserving()
    }

    /**
     * 匹配消息订阅
     */
    private val controller by lazy { PortReceiver(this) }

    /**
     * Goes only to the model that is current now. A later switchModel does not move the listener
     * to the new model.
     */
    fun setListener(listener: (Boolean) -> Unit) {
        currentModel?.setListener(listener)
    }

    fun clearListener() {
        currentModel?.setListener(null)
    }

    /**
     * 通知连线结果
     */
    fun notifyLinkResult(isSuccess: Boolean) {
        AppLog.infoWithTag("MatchManager", "noticeLinkResult: $isSuccess")
        currentModel?.notifyLinkResult(isSuccess)
    }

    override fun onMessageArrival(live: String,
                                  event: String,
                                  type: String,
                                  message: JSONObject) {
        // obtainMessage returns null for a blank event or an unknown key, and those messages are
        // dropped here.
        val msg = obtainMessage(event, type, message)
        if (msg != null) {
            dispatchMessage(msg)
        }
    }

    /**
     * 派发匹配成功消息
     */
    private fun dispatchMessage(msg: Any?) {
        // A success message reaches only the model of its own kind. For example, a video success
        // that arrives while the voice model is current is logged and ignored.
        when (msg) {
            is VoiceMatchSucMessage -> {
                if (currentModel != voiceModel) {
                    AppLog.infoWithTag("MatchManager", "handleMatchMessage when " +
                            "currentMatchModel!= voiceMatchModel")
                    return
                }
                voiceModel.handleMatchMessage(msg)
            }

            is VideoMatchSucMessage -> {
                if (currentModel != videoModel) {
                    AppLog.infoWithTag("MatchManager", "handleMatchMessage when " +
                            "currentMatchModel!= voiceMatchModel")
                    return
                }
                videoModel.handleMatchMessage(msg)
            }
            else -> {
            }
        }
    }

    /**
     * Reading either state creates that model lazily, even if it is not current.
     */
    val voiceMatchState get() = voiceModel.getMatchState()

    val videoMatchState get() = videoModel.getMatchState()


    fun currentMatchState(): SettableLiveData<MatchState>? {
        return currentModel?.getMatchState()
    }

    /**
     * True only when voice is the current model and its state value is MATCH_ING. A null state,
     * any other state or another current model gives false.
     */
    private fun isVoiceMatching(): Boolean {
        if (currentModel == voiceModel) {
            val matchState: MatchState? = currentModel?.getMatchState()?.value
            if (matchState != null && matchState == MatchState.MATCH_ING) {
                return true
            }
        }
        return false
    }

    private fun isVideoMatching(): Boolean {
        if (currentModel == videoModel) {
            val matchState: MatchState? = currentModel?.getMatchState()?.value
            if (matchState != null && matchState == MatchState.MATCH_ING) {
                return true
            }
        }
        return false
    }

    /**
     * 一种匹配进行中时，另一种匹配不能直接开始
     */
    private fun canStartMatch(matchType: Int): Boolean {
        // With no current model every type may start. Type 1 (voice) is blocked only while video
        // is matching, and type 2 only while voice is matching. The same type or any other number
        // is allowed. Example: video current and MATCH_ING with matchType 1 returns false, and
        // startLinkMatch shows the dialog.
        if (currentModel == null) {
            return true
        }
        return when (matchType) {
            1 -> !isVideoMatching()
            2 -> !isVoiceMatching()
            else -> true
        }
    }

    private fun switchModel(matchType: Int) {
        // The previous model is stopped only when it differs, so choosing the same type again
        // keeps its match running. Other numbers leave currentModel unchanged.
        when (matchType) {
            2 -> {
                if (currentModel != videoModel) {
                    currentModel?.stopMatch()
                }
                currentModel = videoModel
            }

            1 -> {
                if (currentModel != voiceModel) {
                    currentModel?.stopMatch()
                }
                currentModel = voiceModel
            }

            else -> {
            }
        }
    }

    fun cancelVideoMatch() {
        // If video is not current, nothing is stopped, and observing also stays on.
        if (currentModel != videoModel) {
            AppLog.infoWithTag("MatchManager",
                    "current MatchModel is no videoMatchModel")
            return
        }
        stopMatch()
    }

    fun startLinkMatch(context: FragmentActivity, matchType: Int) {
        if (!LinkManager.instance.linkCheck() ||
                VideoLinkOne2OneActivity.isLinking()) {
            return
        }
        // Gender-0 users who are not already matching fetch the premise first and skip
        // canStartMatch. fetchPremise switches models, which stops the other matcher before the
        // result is known. The coroutine runs in the activity's lifecycle scope.
        if (UserManager.ins().userModel?.gender == 0 && currentMatchState()?.value != MatchState.MATCH_ING) {
            context.lifecycleScope
                    .launch {
                        val premiseBean = fetchPremise(matchType)
                        handleMatchPremise(context, premiseBean, matchType)
                    }
        } else if (canStartMatch(matchType)) {
            switchModel(matchType)
            LinkMatchActivity.Launcher(context, matchType).start()
        } else {
            // This is the conflict case. The user must confirm before the other matcher is stopped
            // and the screen opens.
            context.lifecycleScope
                    .launch {
                        showEnterDialog(context, matchType)
                    }
        }
    }

    /**
     * Returns null only when the model is still null after switching, for example matchType 3 with
     * no earlier model.
     */
    suspend fun fetchPremise(matchType: Int): ApiResult<MatchPremiseBean?>? {
        switchModel(matchType)
        val value = currentModel ?: return null
        return value.loadPremise()
    }

    private fun showEnterDialog(activity: FragmentActivity, matchType: Int) {
        DialogHelper.show(IkAlertDialog.Builder(activity, R.style.IkAlertDialogTheme)
                .setCancelable(true)
                .setMessage(if (matchType == 1) {
                    activity.getString(R.string.home_link_enter_voice_tip)
                } else {
                    activity.getString(R.string.home_link_enter_video_tip)
                }, Gravity.CENTER)
                .setPositiveButton(activity.getString(R.string.cancel), true) { _, _ -> }
                .setNegativeButton(activity.getString(R.string.confirm), true) { _, _ ->
                    switchModel(matchType)
                    LinkMatchActivity.Launcher(activity, matchType).start()
                }
                .create())
    }

    /**
     * 匹配权限控制
     */
    private fun handleMatchPremise(activity: FragmentActivity, data: ApiResult<MatchPremiseBean?>?, matchType: Int) {
        // A null result or errorCode falls through to else and opens the match screen. 10003 only
        // shows a toast, and 5003 offers identity verification instead of matching.
        when (data?.errorCode) {
            10003 -> {
                ToastHelper.showDelayed(activity.getString(R.string.home_link_match))
            }
            5003 -> { // 检测真人认证
                DialogHelper.show(IkAlertDialog.Builder(activity, R.style.IkAlertDialogTheme)
                        .setCancelable(true)
                        .setMessage(activity.getString(R.string.video_match_Authenticity_tip), Gravity.CENTER)
                        .setPositiveButton(activity.getString(R.string.cancel), true) { _, _ -> }
                        .setNegativeButton(activity.getString(R.string.user_page_authentication), true) { _, _ ->
                            UserVerifyActivity.Builder(activity).build()
                        }
                        .create())
            }

            else -> {
                LinkMatchActivity.Launcher(activity, matchType).start()
            }
        }
    }

    /**
     * This observer is registered with observeForever, so it stays active until stopObserving
     * removes it.
     */
    private val matchObserver: Observer<Int?> by lazy {
        object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                if (t != null) {
                    // Each change starts a new MainScope that stopObserving does not cancel. After
                    // the delay it reads whichever model is current at that moment.
                    MainScope().launch {
                        delay(1000)
                        val value = currentModel
                        if (value != null && value.isRunning()) {
                            // All four conditions must hold: value 1, a running model, an idle
                            // link and no one-to-one video screen in front. Then matching
                            // restarts, and the model is told the link failed. The startObserving
                            // call inside startMatch is a no-op here.
                            if (t == 1 &&
                                    LinkManager.instance.isIdle() &&
                                    !VideoLinkOne2OneActivity.isInForeground()) {
                                AppLog.debugWithTag("MatchManager",
                                        "matchSuc in background -- restart match")
                                startMatch()
                                notifyLinkResult(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A blank type yields the bare event. For example, ("s.m", " ") gives "s.m".
     */
    private fun buildMatchKey(event: String, type: String): String {
        return if (type.isNotBlank()) {
            "$event($type)"
        } else {
            event
        }
    }

    fun obtainMessage(event: String, type: String, message: JSONObject): LinkMessage? {
        AppLog.debugWithTag("MatchManager",
                "obtain :event = $event, type = $type, message = $message")
        if (event.isBlank()) {
            return null
        }
        val key = buildMatchKey(event, type)
        val clazz = messageTypes[key] ?: return null
        // The event argument is then written onto the parsed message, replacing any value Gson
        // read from the payload.
        val msg = getGson().fromJson(message.toString(), clazz)
        if (msg != null) {
            msg.event = event
            AppLog.debugWithTag("MatchManager",
                    "obtain :event = $event, type = $type, msg = $msg")
        }
        return msg
    }
}
