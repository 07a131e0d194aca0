/*
 * Runs one family group chat screen. reqInfo builds and registers a GroupChatMessageStrategy for
 * liveId, loads the history into it, and only after that fetch completes starts the port receiver,
 * joins the group and starts a one-second ticker. Push events arrive through onMessageArrival, are
 * dropped unless their live id matches, and run on the main thread through handleMap into
 * onSMMessage, which turns each chat type into a LiveData update or a strategy change. The ticker
 * loop sends heartbeats, publishes the strategy's list when it has changed, and counts down the
 * mute time. liveId and interval must be set before reqInfo; onCleared undoes the setup.
 */
package com.galleza.soulmatch.model

import com.galleza.soulmatch.formatLogMessage

import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.ChatGroupApi
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.Md5Utils
import com.galleza.soulmatch.MessageCmd
import com.galleza.soulmatch.LiveMessageListener
import com.galleza.soulmatch.LiveSlot
import com.galleza.soulmatch.GroupChatMessageStrategy
import com.galleza.soulmatch.PortReceiver
import com.galleza.soulmatch.PortSender
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.PreferenceHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.gson
import com.galleza.soulmatch.http.ApiChatGroupFetchParam
import com.galleza.soulmatch.http.ApiChatGroupKeepAliveHttpParam
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.present.EnterGroupBean
import androidx.lifecycle.viewModelScope
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import org.json.JSONObject

class FamilyGroupChatViewModel : BaseViewModel(), LiveSlot, LiveMessageListener {
    /**
     * Stays -1 until the caller sets it; it is used as the live id in every request, push filter
     * and socket body.
     */
    var liveId: Int = -1
    var slotId: Int = -1
    /**
     * Passed to the strategy when reqInfo creates it, so later changes have no effect on that
     * strategy.
     */
    var interval: Int = 0
    var messageStrategy: GroupChatMessageStrategy? = null
    var first = false
    var isAdmin = false

    var familyId = -1
    var familyName = ""

    /**
     * Replaced on each startRefreshTask and cancelled in onCleared; cancelling it ends the loop
     * that is waiting on it.
     */
    var timerChannel: ReceiveChannel<Unit>? = null

    val messages = SettableLiveData<List<@JvmSuppressWildcards GroupChatBean>>(emptyList())
    val forbid = SettableLiveData(false)
    /**
     * -1 means no countdown. The ticker lowers it by one per tick and clears forbid once it sits
     * at -1; a countdown of 2 posts 1, 0 and -1, and forbid turns false on the next tick.
     */
    val forbidTime = SettableLiveData(-1)
    val familyForbid = SettableLiveData(false)
    val atNum = SettableLiveData(-1)
    val apply = SettableLiveData(false)

    val enterRoom = SettableLiveData<Pair<Int, EnterGroupBean>>()

    val giftMessage = SettableLiveData<GroupChatBean?>(null)

    val spFamilyGroup = PreferenceHelper("familyGroup")
    var noticeMsg = SettableLiveData<String?>()

    /**
     * Keyed by push event name; any event without an entry here is ignored.
     */
    var handleMap = mapOf("s.m" to { type: String, message: JSONObject ->
        onSMMessage(type, message)
    })

    private fun onSMMessage(type: String, message: JSONObject) {
        when (type) {
            "chatgroup.newmsg" -> {
                val data = message.optString("msg", "")
                // A body that cannot be parsed ends handling without any update, and it is logged
                // only in debug packages.
                val gb = try {
                    gson.fromJson(data, GroupChatBean::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) {
                        AppLog.error(e.toString())
                    }
                    null
                } ?: return
                onNewMsg(gb)
            }
            "chatgroup.forbid" -> {
                val countdown = message.optInt("countdown_timestamp")
                // Type 0 is a personal mute that carries a countdown and is ignored when that
                // countdown is below 1; type 1 mutes the whole family. Any other type changes
                // nothing.
                val type = message.optInt("forbid_type", 0)
                if (type == 0) {
                    if (countdown < 1) {
                        return
                    }
                    onForbidMsg(countdown)
                } else if (type == 1) {
                    onForbidFamily()
                }
            }
            "chatgroup.cancelforbid" -> {
                val type = message.optInt("forbid_type", 0)
                if (type == 0) {
                    onCancelForbidMsg()
                } else if (type == 1) {
                    onCancelForbidFamily()
                }
            }
            "chatgroup.delmsg" -> {
                // A missing msgid reads as 0 and is still passed on for removal.
                val msgId = message.optLong("msgid")
                onIllegalMsg(msgId)
            }
            "chatgroup.vehiclejoineffects" -> {
                message.optJSONObject("content")?.let {
                    val content = it.toString()
                    val enterRoom = try {
                        gson.fromJson(content, EnterGroupBean::class.java)
                    } catch (e: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            AppLog.error(e.toString())
                        }
                        null
                    }
                    enterRoom?.let {
                        onEnterMsg(it)
                    }
                }
            }
            "chatgroup.newref" -> {
                val count = message.optInt("count")
                onAtMsg(count)
            }
            "chatgroup.notice.popup" -> {
                // err must be exactly 0, and a missing err reads as -1, so a popup without it is
                // never shown.
                if (message.optInt("err", -1) == 0) {
                    message.optJSONObject("content")?.let {
                        val noticeMsg = it.optString("notice")
                        onNoticeMsg(noticeMsg)
                    }
                }
            }
            "chatgroup.newapply" -> {
                onApply()
            }
        }
    }

    private fun onNoticeMsg(noticeMsg: String) {
        if (noticeMsg.isNotBlank() && shouldShowGroupNotice(noticeMsg)) {
            this.noticeMsg.postValue(noticeMsg)
        }
    }

    /**
     * Shows a notice only if its MD5 differs from the one saved for this login uid and liveId. The
     * new hash is saved before returning true, so each distinct notice is shown once per user and
     * group, whether it came from a push or from getFamilyBaseInfo.
     */
    private fun shouldShowGroupNotice(noticeMsg: String?): Boolean {
        val spKey = "familyNotice-${UserManager.ins().getLoginUid()}-$liveId"
        val newNoticeMd5 = Md5Utils.md5String(noticeMsg) ?: ""
        val oldNoticeMd5 = spFamilyGroup.getValue(spKey, "")
        AppLog.debug("newNoticeMd5 = $newNoticeMd5, oldNoticeMd5 = $oldNoticeMd5")
        val result = newNoticeMd5 != oldNoticeMd5
        if (result) {
            spFamilyGroup.putValue(spKey, false, newNoticeMd5)
        }
        return result
    }

    private fun onForbidMsg(time: Int) {
        forbid.postValue(true)
        forbidTime.postValue(time)
    }

    private fun onCancelForbidMsg() {
        forbid.postValue(false)
        forbidTime.postValue(-1)
    }

    private fun onForbidFamily() {
        familyForbid.postValue(true)
    }

    private fun onCancelForbidFamily() {
        familyForbid.postValue(false)
    }

    private fun onNewMsg(message: GroupChatBean) {
        // A gift is posted on its own for the effect layer and is also added to the chat list.
        if (message.isGift() || message.isLuckGift()) {
            giftMessage.postValue(message)
        }
        messageStrategy?.addMessage(message)
    }

    private fun onIllegalMsg(msgId: Long) {
        messageStrategy?.removeMessage(msgId)
    }

    private fun onAtMsg(count: Int) {
        atNum.postValue(count)
    }

    private fun onEnterMsg(message: EnterGroupBean) {
        enterRoom.postValue(message.uid to message)
    }

    private fun onApply() {
        apply.postValue(true)
    }

    /**
     * Both take this ViewModel as their LiveSlot. The receiver is started only after the history
     * fetch, and both are released in onCleared.
     */
    private val portReceiver = PortReceiver(this)
    private val portSender = PortSender(this)

    override val live: String
        get() = liveId.toString()

    override val slot: Int
        get() = slotId

    /**
     * Each call builds and registers a new strategy and runs four requests that do not depend on
     * one another. Only the history request's onComplete starts the receiver, the join and the
     * ticker.
     */
    fun reqInfo() {
        // The strategy is there before the history arrives, which it keeps.
        messageStrategy = GroupChatMessageStrategy(liveId, interval)
        GroupChatMessageStrategy.register(liveId, messageStrategy)
        launchRequest(ChatGroupApi::class.java, {
            fetchMessages(ApiChatGroupFetchParam(liveId, 0L, 0))
        }, {
            // The fetched list is reversed before it is handed to the strategy, and a null list
            // adds nothing.
            messageStrategy?.addMessages(it.data?.msgs?.reversed() ?: listOf())
        }, onComplete = {
            portReceiver.start()
            enterGroup(portSender)
            startRefreshTask()
        }, onError = {})

        launchRequest(ChatGroupApi::class.java, {
            getForbidStatus(liveId)
        }, {
            // isAdmin is set even when the lines below return early. If any of the three mute
            // fields is null, none of the three LiveData values is posted.
            isAdmin = it.data?.isAdminUser ?: false
            val isForbid = it.data?.isForbid ?: return@launchRequest
            val countdown = it.data?.countdownTimestamp ?: return@launchRequest
            val isFamilyForbid = it.data?.isFamilyForbid ?: return@launchRequest
            forbid.postValue(isForbid)
            forbidTime.postValue(countdown)
            familyForbid.postValue(isFamilyForbid)
        }, onError = {})

        launchRequest(ChatGroupApi::class.java, {
            getNewRefCount(liveId)
        }, {
            atNum.postValue(it.data?.count ?: 0)
        }, onError = {})

        launchRequest(ChatGroupApi::class.java, {
            getFamilyBaseInfo(liveId)
        }, {
            it.data?.notice?.let(this::onNoticeMsg)
        })
    }

    fun reqFamilyApplyList() {
        launchRequest(ChatGroupFamilyService::class.java, {
            fetchFamilyApplyList(liveId, 0)
        }, {
            // A null or empty list clears the apply flag.
            apply.postValue(it.data?.list?.isNotEmpty() ?: false)
        }, onError = {})
    }

    fun forceRefresh() {
        messageStrategy?.let {
            // Copies the list whether or not the strategy is marked changed, and leaves the flag
            // alone, so a pending change is published again on the next tick.
            messages.value = it.messageList.toList()
        }
    }

    /**
     * Cycles 0, 1, 2 in keepLive.
     */
    var heartBeatCount = 0

    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        // Pushes for another live id are logged and dropped.
        if (live != this.live) {
            AppLog.error(formatLogMessage("FamilyGroupChatViewModel liveId not match"))
            return
        }
        handleMap[event]?.let {
            // Handlers run on the main thread, the same thread as the ticker loop that reads and
            // resets the strategy's changed flag.
            viewModelScope.launch(Dispatchers.Main) { it(type, message) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The ticker stops first, then the receiver is disposed, then the leave event is sent and
        // the strategy is unregistered.
        timerChannel?.cancel()
        portReceiver.dispose()
        leaveGroup(portSender)
        messageStrategy?.unregister()
    }

    // Ticks once a second: heartbeat, message refresh and mute countdown
    private fun startRefreshTask() {
        viewModelScope.launch(Dispatchers.Main) {
            // A running loop is stopped before its ticker is replaced, so repeated calls do not
            // stack timers.
            timerChannel?.cancel()
            timerChannel = ticker(1000, 0)
            // With zero initial delay this first tick comes at once, so the loop body runs right
            // away and then about once a second.
            timerChannel?.receive()
            while (true) {
                keepLive(portSender)
                messageStrategy?.let {
                    if (it.changed) {
                        it.changed = false
                        // A snapshot is set directly because the loop runs on the main thread; the
                        // flag is cleared first so only later changes trigger another copy.
                        messages.value = it.messageList.toList()
                    }
                }
                val time = forbidTime.value ?: -1
                if (time > -1) {
                    // A value of 0 still posts -1, which ends the countdown on the following tick.
                    forbidTime.postValue(time - 1)
                } else if (forbid.value == true) {
                    forbid.postValue(false)
                }
                timerChannel?.receive()
            }
        }
    }

    private fun enterGroup(sender: PortSender): Unit = with(sender) {
        // Subscribes before sending the join, so pushes sent in reply to the join can be received.
        subscribe()
        val body = buildEventJson(JSCMD.JOIN, 0L)
        body.put("liveid", live)
        body.put("userid", UserManager.ins().getLoginUid())
        sendWith(MessageCmd.ENTER_ROOM, body, JSCMD.JOIN)
    }

    // The heartbeat goes out on every third tick only
    private fun keepLive(sender: PortSender): Unit = with(sender) {
        // Counts 0 and 1 are skipped, so the first heartbeat goes out on the third tick. Each send
        // is both a socket event and an HTTP keepAlive call.
        if (heartBeatCount < 2) {
            heartBeatCount++
            return
        }
        heartBeatCount = 0

        buildEventJson(JSCMD.KEEP_LIVE, 0L).let {
            it.put("liveid", live)
            it.put("userid", UserManager.ins().getLoginUid())
            it.put("slot", slot)
            sendWith(data = it, event = JSCMD.KEEP_LIVE)
        }
        launchRequest(ChatGroupApi::class.java, {
            keepAlive(ApiChatGroupKeepAliveHttpParam(liveId))
        }, onError = {})
    }

    private fun leaveGroup(sender: PortSender): Unit = with(sender) {
        // Unsubscribes first, then tells the server that this user has left liveId.
        unsubscribe()

        val body = buildEventJson(JSCMD.LEAVE_ROOM, 0L)
        body.put("liveid", live)
        body.put("userid", UserManager.ins().getLoginUid())
        sendWith(MessageCmd.LEAVE_ROOM, body, JSCMD.LEAVE_ROOM)
    }

    /**
     * Event names sent with the join, heartbeat and leave bodies.
     */
    private object JSCMD {
        const val JOIN = "c.cg.jr"
        const val LEAVE_ROOM = "c.cg.lr"
        const val KEEP_LIVE = "c.cg.lka"
    }
}
