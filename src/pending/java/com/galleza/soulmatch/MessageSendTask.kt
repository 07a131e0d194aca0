/*
 * Prepares message content, records a local message, and queues a send request on a shared
 * processor only when preparation succeeded. The response callback notifies the result listener,
 * passes non-success codes to error handling, then calls the optional per-send callback. A request
 * failure removes the pending local message and clears the processor's status.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import com.galleza.soulmatch.http.ApiV2MessageSendParam

class MessageSendTask(
    private val params: MessageStrategy,
    private val beforeSend: () -> Pair<Boolean, IMMessageContent?>,
    private val type: MessageType,
    private val ydToken: String,
    private val showDialog: Boolean,
    private val sendCallback: ((ApiV2MessageSendBean?, Boolean) -> Unit)?
) {
  fun run() {
    val pair = beforeSend()
    val success = pair.run { first }
    val content = pair.run { second }
    // The local message is created before the success check, so failed preparation still yields
    // one.
    val msg = params.createLocalMessage(type, content, success)
    if (success) {
      RequestSetMirrorTypeProcessor.instance.enqueueJob {
        formatLogMessage("MessageStrategy sendMessage type: $type content: ${content.toJsonString()}").writeLog()
        ApiRequester.request(
            MessageApi::class.java,
            { sendMessage(ApiV2MessageSendParam(type.value, params.userId, content, ydToken = ydToken)) },
            {
              // Listeners are notified only if the message was still pending.
              if (params.pendingMessages.remove(msg)) {
                params.notifyMessagesChanged()
              }
              params.onSendRequestFailed()
              RequestSetMirrorTypeProcessor.instance.requestStatus(null)
            },
            callback = ResponseCallback { bean: ApiV2MessageSendBean? ->
              params.sendResultListener?.invoke(bean, showDialog)
              // Same codes as SendSuccessCodeCheck, 0 or 5005; a null bean goes to error handling.
              if (bean != null && (bean.errorCode == 0 || bean.errorCode == 5005)) {
                formatLogMessage("MessageStrategy message send success").writeLog()
              } else {
                params.handleSendError(bean, content, msg)
              }
              sendCallback?.invoke(bean, showDialog)
            },
            key = MessageSendRequestKey::class.java,
            isSuccess = SendSuccessCodeCheck
        )
      }
    }
  }
}
