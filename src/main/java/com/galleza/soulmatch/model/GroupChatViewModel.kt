/*
 * Keeps one group chat, identified by liveId, in sync over HTTP and a realtime port connection,
 * and exposes its state as LiveData. reqInfo must be called after liveId, slotId and interval are
 * set: it builds the message strategy, then fetches history, mute status and the reference count.
 * Once the history fetch completes, it starts the receiver, sends the join event and starts a
 * one-second loop. Incoming port events are checked against the live id and routed through
 * handleMap into LiveData or the strategy. The loop sends heartbeats, publishes the strategy's
 * list and counts down the mute, and onCleared stops the loop, disposes the receiver and sends the
 * leave event.
 */
package com.galleza.soulmatch.model

import android.content.DialogInterface
import android.view.Gravity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.ActivityStack
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.DialogHelper
import com.galleza.soulmatch.ChatGroupApi
import com.galleza.soulmatch.GroupChatMessageStrategy
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.MessageCmd
import com.galleza.soulmatch.LiveMessageListener
import com.galleza.soulmatch.LiveSlot
import com.galleza.soulmatch.PortReceiver
import com.galleza.soulmatch.PortSender
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.gson
import com.galleza.soulmatch.http.ApiChatGroupFetchParam
import com.galleza.soulmatch.http.ApiChatGroupKeepAliveHttpParam
import com.galleza.soulmatch.http.ApiChatGroupSendBean
import com.galleza.soulmatch.launchRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galleza.soulmatch.present.EnterGroupBean
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import org.json.JSONObject

class GroupChatViewModel : BaseViewModel(), LiveSlot,
  LiveMessageListener {

  /**
   * -1 marks an id that has not been set. live then reads "-1".
   */
  var liveId = -1;
  /**
   * Sent as the "slot" field of each port heartbeat.
   */
  var slotId = -1;

  /**
   * Incoming events are matched against this string, so liveId 42 only accepts events whose live
   * is "42".
   */
  override val live: String
    get() = liveId.toString()

  override val slot: Int
    get() = slotId

  /**
   * Replaced as a whole with a fresh copy of the strategy's list, and only from the refresh loop.
   */
  val messages = MutableLiveData<List<GroupChatBean>>(emptyList())
  val forbid = MutableLiveData<Boolean>(false)
  /**
   * A value of -1 means no countdown is running. Any other value is decremented once per tick
   * until it reaches -1, and on a later tick forbid is cleared.
   */
  val forbidTime = MutableLiveData<Int>(-1)
  /**
   * Stays at -1 until the count request or a "chatgroup.newref" event supplies a value.
   */
  val atNum = MutableLiveData<Int>(-1)
  val enterRoom = MutableLiveData<Pair<Int, EnterGroupBean>>()
  /**
   * Gift and luck-gift messages are posted here and also added to the normal list.
   */
  val giftMessage = MutableLiveData<GroupChatBean?>(null)

  /**
   * Keyed by event; only "s.m" is handled, so events of any other type are dropped in
   * onMessageArrival.
   */
  var handleMap: Map<String, (String, JSONObject) -> Unit> = mapOf(
    "s.m" to ::onSMMessage
  )

  /**
   * Unknown names fall through the when and are ignored.
   */
  private fun onSMMessage(name: String, data: JSONObject) {
    when (name) {
      "chatgroup.newref" -> onAtMsg(data.optInt("count"))
      "chatgroup.forbid" -> {
        // optInt gives 0 when the field is missing, so such a message does not mute.
        val timestamp = data.optInt("countdown_timestamp")
        if (timestamp >= 1) {
          onForbidMsg(timestamp)
        }
      }
      "chatgroup.cancelforbid" -> onCancelForbidMsg()
      "chatgroup.delmsg" -> onIllegalMsg(data.optLong("msgid"))
      "chatgroup.vehiclejoineffects" -> {
        data.optJSONObject("content")?.let {
          val str = it.toString()
          // A parse failure is logged only in debug builds and the event is dropped.
          val bean = try {
            gson.fromJson(str, EnterGroupBean::class.java)
          } catch (ex: Exception) {
            if (InkeConfig.isDebugPkg) {
              AppLog.error(ex.toString())
            }
            null
          }
          bean?.let { enter ->
            onEnterMsg(enter)
          }
        }
      }
      "chatgroup.newmsg" -> {
        data.optString("msg", "").let { str ->
          val bean = try {
            // If the "msg" field is missing or fails to parse, no message is added.
            gson.fromJson(str, GroupChatBean::class.java)
          } catch (ex: Exception) {
            if (InkeConfig.isDebugPkg) {
              AppLog.error(ex.toString())
            }
            null
          }
          bean?.let {
            onNewMsg(bean)
          }
        }
      }
    }
  }

  fun reqInfo() {
    // The strategy is there before the history arrives, which it keeps.
    messageStrategy = GroupChatMessageStrategy(liveId, interval)
    messageStrategy?.sendCallback = sendMessageBack
    // The three requests run independently. Only this history fetch gates the realtime join and
    // the refresh loop.
    launchRequest(
      ChatGroupApi::class.java,
      request = { fetchMessages(ApiChatGroupFetchParam(liveId, 0L, 0)) },
      onSuccess = {
        val beans = it.data?.msgs ?: emptyList()
        val reversedBeans = beans.reversed()
        messageStrategy?.addMessages(reversedBeans)
      },
      onComplete = {
        portReceiver.start()
        enterGroup(portSender)

        startRefreshTask()
      },
      onError = {}
    )
    launchRequest(ChatGroupApi::class.java, request = {
      getForbidStatus(liveId)
    }, onSuccess = {
      val forTion = it.data?.isForbid ?: return@launchRequest
      val forTime = it.data?.countdownTimestamp ?: return@launchRequest
      forbid.postValue(forTion)
      forbidTime.postValue(forTime)
    }, onError = {})
    launchRequest(ChatGroupApi::class.java, request = {
      getNewRefCount(liveId)
    }, onSuccess = {
      atNum.postValue(it.data?.count ?: 0)
    }, onError = {})
  }

  private val portReceiver = PortReceiver(this)

  override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
    if (live != this.live) {
      AppLog.error(formatLogMessage("GroupChatViewModel liveId not match"))
      return
    }
    val handle = handleMap[event]
    handle?.let {
      // Handlers run on Main, the same dispatcher as the refresh loop, so strategy and LiveData
      // updates happen on one thread.
      viewModelScope.launch(Dispatchers.Main) {
        handle(type, message)
      }
    }
  }

  /**
   * The loop is stopped first so no further heartbeat is sent after the leave event.
   */
  override fun onCleared() {
    super.onCleared()
    timerChannel?.cancel()
    portReceiver.dispose()
    leaveGroup(portSender)
  }


  // 循环任务
  var timerChannel: ReceiveChannel<Unit>? = null


  private fun startRefreshTask() {
    viewModelScope.launch(Dispatchers.Main) {
      // Cancels any earlier ticker so repeated calls do not stack timers.
      timerChannel?.cancel()
      // With an initial delay of 0, the first tick arrives immediately. That is why one receive is
      // done before the loop.
      timerChannel = ticker(1000, 0)
      // 忽略第一次
      timerChannel?.receive()
      // 接下来每秒刷新一次
      while (true) {
        keepLive(portSender)
        messageStrategy?.apply {
          // messages is republished only when the strategy reports changes. The flag is
          // cleared first so each batch is pushed once.
          if (changed) {
            changed = false
            messages.value = messageList.toList()
          }
        }
        // Example: forbidTime 3 becomes 2, 1, 0 and then -1 over four ticks, and the tick after
        // that posts forbid false.
        val time = forbidTime.value ?: -1
        if (time > -1) {
          forbidTime.postValue(time - 1)
        } else {
          if (forbid.value == true) forbid.postValue(false)
        }
        timerChannel?.receive()
      }
    }
  }


  private fun onForbidMsg(time: Int) {
    forbid.postValue(true)
    forbidTime.postValue(time)
  }

  private fun onCancelForbidMsg() {
    forbid.postValue(false)
    forbidTime.postValue(-1)
  }

  private fun onNewMsg(msg: GroupChatBean) {
    if (msg.isGift() || msg.isLuckGift()) {
      giftMessage.postValue(msg)
    }
    messageStrategy?.addMessage(msg)
  }

  private fun onIllegalMsg(id: Long) {
    messageStrategy?.removeMessage(id)
  }

  private fun onAtMsg(count: Int) {
    atNum.postValue(count)
  }

  private fun onEnterMsg(enter: EnterGroupBean) {
    enterRoom.postValue(enter.uid to enter)
  }

  /**
   * heartBeatCount counts ticks between heartbeats. interval is passed into the strategy when
   * reqInfo builds it.
   */
  var heartBeatCount = 0;
  var interval = 0;
  var messageStrategy: GroupChatMessageStrategy? = null
  /**
   * The sender subscribes before the join event is sent.
   */
  private fun enterGroup(portSender: PortSender) {
    portSender.subscribe()
    val data = portSender.buildEventJson("c.cg.jr", 0L).apply {
      put("liveid", live)
      put("userid", UserManager.ins().loginUid)
    }
    portSender.sendWith(MessageCmd.ENTER_ROOM, data, "c.cg.jr")

  }

  /**
   * Calls with heartBeatCount at 0 and 1 only increment it. The call at 2 resets it and sends both
   * the port heartbeat and the HTTP keepAlive.
   */
  private fun keepLive(portSender: PortSender) {
    // 每三次计时才真正发送一次心跳
    if (heartBeatCount < 2) {
      heartBeatCount++
      return
    }
    heartBeatCount = 0;
    val data = portSender.buildEventJson("c.cg.lka", 0L).apply {
      put("liveid", live)
      put("userid", UserManager.ins().loginUid)
      put("slot", slotId)
    }
    portSender.sendWith(
      data = data, event = "c.cg.lka"
    )


    launchRequest(ChatGroupApi::class.java, request = {
      keepAlive(ApiChatGroupKeepAliveHttpParam(liveId))
    }, onError = {})
  }


  /**
   * Unsubscribes first, then sends the leave event for this live id and user.
   */
  private fun leaveGroup(portSender: PortSender) {
    portSender.unsubscribe()
    val data = portSender.buildEventJson("c.cg.lr", 0L).apply {
      put("liveid", live)
      put("userid", UserManager.ins().loginUid)
    }
    portSender.sendWith(MessageCmd.LEAVE_ROOM, data, "c.cg.lr")
  }

  /**
   * Attached to the strategy in reqInfo. For error code 5003, it shows a dialog on the top
   * activity if there is one. The text falls back to a string resource when the server message is
   * blank, and the verification button opens UserVerifyActivity. Code 1029 shows a delayed toast,
   * and null results or other codes do nothing.
   */
  private val sendMessageBack: (ApiResult<ApiChatGroupSendBean>?) -> Unit = { data ->
    if (data != null && data.getErrorCode() == 5003) {
      val activity = ActivityStack.topActivity()
      if (activity != null) {
        val msg = if (data.getErrorMsg().isNullOrBlank()) {
          activity.getString(R.string.message_date_util_need_auth_notice)
        } else data.getErrorMsg()
        val positive = activity.getString(R.string.cancel)
        val negative = activity.getString(R.string.user_page_authentication)
        DialogHelper.show(
          IkAlertDialog.Builder(
            activity, R.style.IkAlertDialogTheme
          ).setCancelable(true).setMessage(msg, Gravity.CENTER)
            .setPositiveButton(positive, true, null).setNegativeButton(negative, true,
              DialogInterface.OnClickListener { _, _ ->
                UserVerifyActivity.Builder(activity).build()
              }).create())
      }
    } else if (data?.getErrorCode() == 1029) {
      ToastHelper.showDelayed("您说得太快了")
    }
  }

  /**
   * Created during construction, so it exists before reqInfo, keepLive or onCleared use it.
   */
  private val portSender = PortSender(this)

}
