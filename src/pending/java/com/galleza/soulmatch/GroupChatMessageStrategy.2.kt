package com.galleza.soulmatch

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

class GroupChatMessageStrategy(
   val liveId: Int,
   private val sendInterval: Int
) {
    var sendCallback: ((result: ApiResult<ApiChatGroupSendBean>?) -> Unit)? = null
    val messageList = ArrayList<GroupChatBean>()
    var isSending = false
    private var lastSendTimeMillis = 0L
    private val sentMessages = HashSet<GroupChatBean>()
    /**
     * This is set whenever messageList or one of its beans changes, and this class never clears
     * it.
     */
    var hasPending = false

    fun addMessage(message: GroupChatBean) {
        // Deleted messages are dropped and leave hasPending unchanged.
        if (message.isDel) {
            AppLog.debug(formatLogMessage("message is del messageId: ${message.msgId}"))
            return
        }
        hasPending = true
        if (message.isSender_2) {
            isSending = true
        }
        messageList.add(message)
    }

    fun addMessages(messages: List<GroupChatBean>) {
        val afterDel = messages.filter { !it.isDel }
        // When every message is deleted, nothing is added and hasPending stays as it was.
        if (afterDel.isEmpty()) {
            AppLog.debug(formatLogMessage("message is del before: ${messages.map { it.msgId }} after: ${afterDel.map { it.msgId }}"))
            return
        }
        hasPending = true
        messageList.addAll(afterDel)
    }

    fun removeMessage(msgId: Long) {
        // Only the first bean with this id is removed. hasPending is set only when one was found.
        messageList.firstOrNull { it.msgId == msgId }?.let {
            messageList.remove(it)
            hasPending = true
        }
    }

    fun sendText(content: GroupChatContent, callback: ((result: ApiResult<ApiChatGroupSendBean>?) -> Unit)?) {
        if (checkSendInterval()) {
            sendMessage(GroupChatMessageType.TEXT, callback) {
                return@sendMessage true to content
            }
        }
    }

    fun sendImage(path: String, callback: ((result: ApiResult<ApiChatGroupSendBean>?) -> Unit)? = null) {
        if (checkSendInterval()) {
            sendMessage(GroupChatMessageType.IMAGE, callback) {
                // 检查是否有缓存
                val repository = ImageCacheManager.instance.getRepository()
                val cachedImage = repository.findImage(path)
                if (cachedImage != null) {
                    AppLog.debug(formatLogMessage("sendImage path(cached): $path, ${cachedImage.url}"))
                    val localSuccess = true
                    val imageContent = GroupChatImageContent(
                        localUrl = path,
                        imageWidth = cachedImage.width,
                        imageHeight = cachedImage.height,
                        url = cachedImage.url
                    )
                    val tipsContent = GroupChatTipsContent()
                    val content = GroupChatContent(
                        imageContent = imageContent,
                        tipsContent = tipsContent
                    )
                    return@sendMessage localSuccess to content
                }
                val uploadResult = UploadType.IMAGE.uploadSync(path, null)
                val size = ImageSizeUtils.getImageSize(path)
                val width = size.first
                val height = size.second
                // A failed upload leaves url empty, which makes a later resend upload again.
                val url = uploadResult?.getUrlOrEmpty() ?: ""
                val success = uploadResult?.isSuccess ?: false
                AppLog.debug(formatLogMessage("sendImage path(upload): $path, success: $success"))
                if (success) {
                    // The cache is written in the background and errors are ignored. A missing
                    // entry only means the next send of this path uploads again.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            ImageCacheManager.instance.getRepository().saveImage(
                                localUrl = path,
                                width = width,
                                height = height,
                                url = url
                            )
                        } catch (e: Exception) {
                            // ignore
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                        }
                    }
                }
                val imageContent = GroupChatImageContent(
                    localUrl = path,
                    imageWidth = width,
                    imageHeight = height,
                    url = url
                )
                val content = GroupChatContent(
                    imageContent = imageContent,
                    tipsContent = if (success) GroupChatTipsContent() else GroupChatTipsContent(
                        "图片上传失败，请重试"
                    )
                )
                success to content
            }
        }
    }

    fun resendMessage(message: GroupChatBean) {
        AppLog.debug(formatLogMessage("GroupChatMessageStrategy resendMessage content: ${message.content}"))
        // This blocks a second resend of the same bean while one is still running. The entry is
        // removed only by the callback below, and membership relies on GroupChatBean's equals and
        // hashCode.
        if (sentMessages.contains(message)) {
            return;
        }
        sentMessages.add(message)
        // The old bean is dropped because sendMessage adds a fresh local bean for the retry.
        val isRemove = messageList.remove(message)
        if (!isRemove) {
            AppLog.error(formatLogMessage("GroupChatMessageStrategy localMessageList does not has resendMessage"))
        }
        val callback: (ApiResult<ApiChatGroupSendBean>?) -> Unit = {
            sentMessages.remove(message)
        }
        val json = message.content
        val content: GroupChatContent? = try {
            gson().fromJson(json, GroupChatContent::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.error(e.toString())
            }
            null
        }
        if (content == null) {
            AppLog.error(formatLogMessage("resendMessage content can not serialization content: $content"))
        }
        // Old failure tips are cleared so the retry does not carry the previous error text.
        content?.tipsContent?.let {
            it.content = ""
            it.highlights = listOf()
        }
        if (message.type == GroupChatMessageType.IMAGE.value) {
            val imageContent = content?.imageContent
            val url = imageContent?.url
            // A blank url means the earlier upload never succeeded, so the image is uploaded again
            // from its local path.
            if (url.isNullOrBlank()) {
                val localPath = imageContent?.localUrl ?: ""
                sendImage(localPath, callback)
            } else {
                sendMessage(GroupChatMessageType.IMAGE, callback) {
                    return@sendMessage true to content
                }
            }
        } else {
            sendMessage(GroupChatMessageType.TEXT, callback) {
                // When the stored JSON cannot be parsed, an empty content is sent instead.
                return@sendMessage true to (content ?: GroupChatContent())
            }
        }
    }

    fun sendMessage(
        type: GroupChatMessageType,
        callback: ((result: ApiResult<ApiChatGroupSendBean>?) -> Unit)?,
        beforeSend: () -> Pair<Boolean, GroupChatContent?>
    ) {
        // Every send waits for a ydToken from the fetcher. beforeSend then runs on IO because
        // image upload is synchronous.
        ChatApi.fetcher.observable.subscribe { ydToken ->
            GlobalScope.launch(Dispatchers.IO) {
                isSending = true
                val (beforeResult, content) = beforeSend.invoke()
                // A local bean is added even when beforeSend fails. It is marked LOCAL_FAIL and no
                // request is made.
                val localMessage = createLocalBean(type, content, beforeResult)
                if (beforeResult) {
                    RequestHelper.instance.launchRequest(
                        clazz = ChatGroupApi::class.java,
                        apiBlock = {
                            sendMessage(
                                param = ApiChatGroupSendParam(
                                    room_id = liveId,
                                    msg_type = type.value,
                                    content_2 = content!!,
                                    ref = content.refs,
                                    yd_token = ydToken
                                )
                            )
                        },
                        onSuccess = { result ->
                            result.data?.msg?.let {
                                hasPending = true
                                localMessage.changeInfo(it)
                            }
                        },
                        onFinish = { result ->
                            callback?.invoke(result)
                            sendCallback?.invoke(result)
                            if (result?.errorCode == 0) {
                                AppLog.debug(formatLogMessage("GroupChatMessageStrategy message send success"))
                            } else {
                                // A failure covers both a null result and a non-zero errorCode.
                                handleSendFailure(result, content, localMessage)
                            }
                        },
                        resultClass = ChatErrorType::class.java
                    )
                }
            }
        }
    }

    private fun handleSendFailure(
        result: ApiResult<ApiChatGroupSendBean>?,
        content: GroupChatContent?,
        newMessage: GroupChatBean
    ) {
        AppLog.debug(formatLogMessage("GroupChatMessageStrategy message send fail"))
        // A null result has no server tips, so it is reported as a network problem.
        if (result == null) {
            content?.tipsContent = GroupChatTipsContent("当前网络不可用，请检查网络设置")
        } else {
            val bean =
                result.data?.msg?.content_2?.tipsContent ?: GroupChatTipsContent("当前网络不可用，请检查网络设置")
            content?.tipsContent = bean
        }
        // The content is re-serialised so the bean shows the failure tips.
        newMessage.content = toJsonString(content)
        newMessage.messageStatus = MessageStatus.LOCAL_FAIL.ordinal
        newMessage.change = true
        hasPending = true
    }

    private fun checkSendInterval(): Boolean {
        // sendInterval is in seconds. For example, with sendInterval 3 and the last send at 10_000
        // ms, the next send is allowed only after 13_000 ms. Because the comparison is strict, a
        // send at exactly 13_000 is refused. The starting value of 0 lets the first send through.
        val check = System.currentTimeMillis() > (lastSendTimeMillis + sendInterval * 1000)
        if (!check) {
            ToastHelper.showDelayed("您说得太快了")
        }
        if (check) {
            lastSendTimeMillis = System.currentTimeMillis()
        }
        return check
    }

    private fun createLocalBean(
        type: GroupChatMessageType,
        content: GroupChatContent?,
        localSuccess: Boolean
    ): GroupChatBean {
        // The creation and update times are whole seconds.
        val currentTime = (System.currentTimeMillis() / 1000).toInt()
        // The id is the negated millisecond clock, so a locally built bean always gets a negative
        // id.
        val messageId = -System.currentTimeMillis()
        val newMessage = GroupChatBean(
            messageId,
            type.value,
            1,
            toJsonString(content),
            currentTime,
            currentTime,
            (if (localSuccess) MessageStatus.LOCAL_SENDING else MessageStatus.LOCAL_FAIL).ordinal,
            0,
            0,
            0L,
            false,
            UserModel.EMPTY,
            UserModel.EMPTY
        )
        hasPending = true
        messageList.add(newMessage)
        return newMessage
    }
}
