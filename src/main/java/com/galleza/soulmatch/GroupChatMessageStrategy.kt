/*
 * Keeps the in-memory message list for one live room's group chat and sends text, image and other
 * messages to the chat API. Each send starts an IO coroutine that builds the content, adds a local
 * placeholder on the main thread, then makes the request. A reply either merges the server message
 * into the placeholder or marks it failed with a tip. The changed and sentMessage flags are only
 * ever set to true here, and the companion keeps one instance per live id for find to return after
 * register.
 */
package com.galleza.soulmatch

import android.util.SparseArray
import androidx.core.util.component1
import androidx.core.util.component2
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatImageContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.bean.GroupChatTipsContent
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.http.ApiChatGroupSendBean
import com.galleza.soulmatch.http.ApiChatGroupSendParam
import com.galleza.soulmatch.networkretrofit.UploadType
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Pair

/**
 * sendInterval is in seconds; checkSendInterval multiplies it by 1000 and compares it with
 * millisecond clock readings.
 */
class GroupChatMessageStrategy(
    val liveId: Int,
    private val sendInterval: Int = 1
) {

    /**
     * Messages whose resend request is still open, so a repeated resend of the same bean is
     * ignored until the send callback removes it.
     */
    private val pendingResends = HashSet<GroupChatBean>()

    private val messages = ArrayList<GroupChatBean>()
    /**
     * Returns the backing list itself, so changes made through it are changes to this strategy's
     * messages.
     */
    val messageList: ArrayList<GroupChatBean> get() = messages

    /**
     * Millisecond time of the last send that passed checkSendInterval. Only that method writes it,
     * and resendMessage compares it to see whether sendImage got past the throttle.
     */
    private var lastSendTime = 0L

    var changed = false

    var sentMessage = false

    /** Told the result of every send, after the send's own callback. */
    var sendCallback: ((result: ApiResult<ApiChatGroupSendBean>?) -> Unit)? = null

    companion object {
        /**
         * Unregistering stores null under the live id rather than deleting the key, so find
         * returns null either way.
         */
        val instances = SparseArray<GroupChatMessageStrategy?>()

        fun register(liveId: Int, instance: GroupChatMessageStrategy?) {
            instances.put(liveId, instance)
        }

        fun find(liveId: Int): GroupChatMessageStrategy? {
            return instances[liveId]
        }
    }

    fun unregister() {
        register(liveId, null)
    }

    /**
     * Deleted messages are dropped. Any other message is appended and broadcast, and it also sets
     * sentMessage if it is the user's own.
     */
    fun addMessage(message: GroupChatBean) {
        AppLog.debug(formatLogMessage("familyGroupMessageStrategy addMessage messageId: ${message.msgId}"))
        if (message.isDel()) {
            AppLog.debug(formatLogMessage("message is del messageId: ${message.msgId}"))
            return
        }
        changed = true
        if (message.isSentByMe()) {
            sentMessage = true
        }
        messages.add(message)
        broadcastMessage(message)
    }

    /**
     * The batch form filters out deleted messages but neither broadcasts nor touches sentMessage.
     * If nothing is left after filtering, changed stays as it was.
     */
    fun addMessages(messages: List<GroupChatBean>) {
        AppLog.debug(formatLogMessage("familyGroupMessageStrategy addMessage messageId: ${messages.map { it.msgId }}"))
        val unDelMessages = messages.filter { !it.isDel() }
        AppLog.debug(formatLogMessage("message is del unDelMessage: ${unDelMessages.map { it.msgId }}"))
        if (unDelMessages.isEmpty()) {
            return
        }

        changed = true
        this.messages.addAll(unDelMessages)
    }

    /**
     * Runs block on the first message with this id and marks that message isChange. An unknown id
     * does nothing, and changed is not set either way.
     */
    fun changeMessage(messageId: Long, block: (message: GroupChatBean) -> Unit) {
        AppLog.debug(formatLogMessage("familyGroupMessageStrategy changeMessage messageId: $messageId"))
        findMessage(messageId)?.apply {
            block.invoke(this)
            isChange = true
        }
    }

    fun findMessage(messageId: Long): GroupChatBean? {
        return messages.find { it.msgId == messageId }
    }

    /**
     * Removes only the first message with a matching id and sets changed only if one was found.
     */
    fun removeMessage(messageId: Long) {
        messages.find {
            it.msgId == messageId
        }?.apply {
            messages.remove(this)
            changed = true
        }
    }

    /**
     * Messages failing canShowOut are skipped. Otherwise the family conversation has its messages
     * cleared, then gets this message's entity added and set as lastMessage's target.
     */
    private fun broadcastMessage(message: GroupChatBean) {
        if (!message.canShowOut()) {
            return
        }
        message.apply {
            ImCenter.upsertConversation("family") { conversation ->
                conversation.apply {
                    messages.clear()
                    toMessageEntity(message).apply {
                        messages.add(this)
                        lastMessage.target = this
                    }
                }
                true
            }
        }
    }

    /**
     * Throttled by checkSendInterval. The content is already built, so beforeSend just reports
     * success with it.
     */
    fun sendText(content: GroupChatContent, block: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)?) {
        if (!checkSendInterval()) {
            return
        }
        sendMessage(
            GroupChatMessageType.TEXT,
            block = block
        ) {
            true to content
        }
    }

    /**
     * The old bean is taken out of the list because sendMessage adds a fresh placeholder. Its
     * index is kept so that a throttled image resend can put it back.
     */
    fun resendMessage(message: GroupChatBean) {
        AppLog.debug(formatLogMessage("GroupChatMessageStrategy resendMessage content: ${message.content}"))
        if (pendingResends.contains(message)) {
            return
        }
        pendingResends.add(message)
        val index = messages.indexOf(message)
        if (!messages.remove(message)) {
            AppLog.error(formatLogMessage("GroupChatMessageStrategy localMessageList does not has resendMessage"))
        }

        // Called through sendMessage's answered path, and only clears the pending mark.
        val block: (ApiResult<ApiChatGroupSendBean>?) -> Unit = {
            pendingResends.remove(message)
        }

        val content = message.content

        // Unparseable JSON gives null. Text and H5 resends then fall back to an empty
        // GroupChatContent.
        val contentBean = try {
            getGson().fromJson(content, GroupChatContent::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.error(e.toString())
            }
            null
        }
        if (contentBean == null) {
            AppLog.error(formatLogMessage("resendMessage content can not serialization content: $contentBean"))
        }
        // Clears any earlier failure tip so that it is not sent again with the message.
        contentBean?.tipsContent?.let {
            it.content = ""
            it.highlights = emptyList()
        }

        if (message.type == GroupChatMessageType.IMAGE.value) {
            val path = contentBean?.imageContent?.url
            // No uploaded url means the image never reached the server, so it goes through
            // sendImage with the local path. That path is throttled and uploads again.
            if (path.isNullOrBlank()) {
                val path = contentBean?.imageContent?.localUrl ?: ""
                val previousSendTime = lastSendTime
                sendImage(path, block)
                // For example, with sendInterval 1 and the last accepted send 400 ms ago,
                // checkSendInterval rejects and lastSendTime stays the same. The old message is
                // then restored at its index and released from pendingResends.
                if (lastSendTime == previousSendTime) {
                    if (index >= 0) messages.add(index, message)
                    pendingResends.remove(message)
                }
            } else {
                // An already uploaded image is sent as it is, without the throttle check.
                sendMessage(
                    GroupChatMessageType.IMAGE,
                    block = block
                ) {
                    true to contentBean
                }
            }
        } else if (message.type == GroupChatMessageType.H5_ACTIVITY.value) {
            sendMessage(
                GroupChatMessageType.H5_ACTIVITY,
                block = block
            ) {
                true to (contentBean ?: GroupChatContent())
            }
        } else {
            sendMessage(
                GroupChatMessageType.TEXT,
                block = block
            ) {
                true to (contentBean ?: GroupChatContent())
            }
        }
    }

    /**
     * A cache hit reuses the stored url and size without uploading. On a miss the upload result
     * decides the success flag that sendMessage acts on.
     */
    fun sendImage(
        path: String,
        block: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)? = null
    ) {
        if (!checkSendInterval()) {
            return
        }
        sendMessage(
            GroupChatMessageType.IMAGE,
            block = block
        ) {
            val cacheImage = ImageCacheManager.repository.findImage(path)
            if (cacheImage != null) {
                AppLog.debug(formatLogMessage("sendImage path(cached): $path, ${cacheImage.url}"))
                val imageContent = GroupChatImageContent(
                    path,
                    cacheImage.width,
                    cacheImage.height,
                    cacheImage.url
                )
                val tipsContent = GroupChatTipsContent()
                val content = GroupChatContent(
                    imageContent = imageContent,
                    tipsContent = tipsContent
                )
                true to content
            } else {
                // This runs inside beforeSend, which sendMessage calls on Dispatchers.IO, so the
                // blocking upload waits there.
                val result = UploadType.IMAGE.uploadSync(path, null)
                val (width, height) = getImageSize(path)
                val url = result?.urlOrEmpty.orEmpty()
                val success = result?.isSuccess ?: false
                AppLog.debug(formatLogMessage("sendImage path: $path, success: $success"))
                if (success) {
                    // Saving to the cache runs in its own coroutine, so the send does not wait for
                    // it, and a failed save does not change the send.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            ImageCacheManager.repository.saveImage(path, width, height, url)
                        } catch (e: Exception) {
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                        }
                    }
                }
                val imageContent = GroupChatImageContent(path, width, height, url)
                // A failed upload still produces content, carrying a fixed tip, which
                // createLocalMessage stores with failed status.
                val tipsContent = if (success) GroupChatTipsContent() else GroupChatTipsContent("图片上传失败，请重试")

                val content = GroupChatContent(
                    imageContent = imageContent,
                    tipsContent = tipsContent
                )
                success to content
            }
        }
    }

    /**
     * beforeSend must return non-null content whenever it reports success, because the request
     * unwraps it with !!. If it reports failure, only a failed placeholder is added: no request is
     * made and neither callback runs.
     */
    fun sendMessage(
        type: GroupChatMessageType,
        block: ((ApiResult<ApiChatGroupSendBean>?) -> Unit)?,
        beforeSend: () -> Pair<Boolean, GroupChatContent?>
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            sentMessage = true
            val (success, content) = beforeSend.invoke()
            // The local message joins the list before any request, so it shows at once as sending
            // or failed. It joins on the main thread, where incoming messages change the list.
            val localMessage = withContext(Dispatchers.Main) { createLocalMessage(type, content, success) }

            if (success) {
                // Every answer goes to the send's own callback, then to sendCallback. Only code 0
                // counts as success; a failed request comes back as a failed result with a
                // network tip.
                val answered: (ApiResult<ApiChatGroupSendBean>?) -> Unit = { result ->
                    block?.invoke(result)
                    sendCallback?.invoke(result)
                    if (result != null && result.errorCode == 0) {
                        AppLog.debug(formatLogMessage("GroupChatMessageStrategy message send success"))
                    } else {
                        handleSendFailure(result, content, localMessage)
                    }
                }
                // The success lambda and the failure path both end in answered, so block,
                // sendCallback and the errorCode check run once per reply.
                ApiRequester.request(
                    ChatGroupApi::class.java,
                    { api ->
                        api.sendMessage(
                            ApiChatGroupSendParam(
                                liveId,
                                type.value,
                                content!!,
                                content.refs
                            )
                        )
                    },
                    { result ->
                        result.data?.msg?.let {
                            // A returned server message overwrites the placeholder's info through
                            // changeInfo and is broadcast. This happens before answered checks
                            // errorCode.
                            changed = true
                            localMessage.changeInfo(it)
                            broadcastMessage(it)
                        }
                        answered(result)
                    },
                    answered
                )
            }
        }
    }

    /**
     * Must run on the main thread, as sendMessage does. It both builds the placeholder and appends
     * it to messages.
     */
    private fun createLocalMessage(
        type: GroupChatMessageType,
        content: GroupChatContent?,
        success: Boolean
    ): GroupChatBean {
        // time is in seconds, e.g. 1,234,567 ms gives 1234. The id is the negated millisecond
        // clock, here -1234567.
        val time = (System.currentTimeMillis() / 1000).toInt()
        val messageId = -System.currentTimeMillis()
        return GroupChatBean(
            messageId,
            type.value,
            1,
            content.toJsonString(),
            time,
            time,
            if (success) MessageStatus.LOCAL_SENDING.ordinal else MessageStatus.LOCAL_FAIL.ordinal,
            0,
            0,
            0L,
            false,
            UserModel.EMPTY,
            UserModel.EMPTY
        ).apply {
            changed = true
            messages.add(this)
        }
    }

    /**
     * Example with sendInterval 1 and lastSendTime 10,000: a call at 11,000 fails, since 11,000 is
     * not greater than 11,000. A call at 11,001 passes and moves lastSendTime to 11,001. The
     * initial 0 lets the first send through.
     */
    private fun checkSendInterval(): Boolean {
        val ok = System.currentTimeMillis() > lastSendTime + sendInterval * 1000
        if (!ok) {
            ToastHelper.showDelayed("您说得太快了")
        }
        if (ok) {
            lastSendTime = System.currentTimeMillis()
        }
        return ok
    }

    /**
     * A null result gets the fixed network tip. Otherwise the tip is taken from the server
     * message's parsed content, with the same fixed tip as fallback.
     */
    private fun handleSendFailure(result: ApiResult<ApiChatGroupSendBean>?, content: GroupChatContent?, localMessage: GroupChatBean
    ) {

        AppLog.debug(formatLogMessage("GroupChatMessageStrategy message send fail"))
        if (result == null) {
            content!!.tipsContent = GroupChatTipsContent("当前网络不可用，请检查网络设置")
        } else {
            val tipsContent = result.data?.msg?.parseContent()?.tipsContent
                ?: GroupChatTipsContent("当前网络不可用，请检查网络设置")
            content!!.tipsContent = tipsContent
        }
        // content is the object that was sent, now carrying the new tip. It is written back as
        // JSON, so the placeholder shows the tip with failed status.
        localMessage.content = content.toJsonString()
        localMessage.messageStatus = MessageStatus.LOCAL_FAIL.ordinal
        localMessage.isChange = true
        changed = true
    }
}
