/*
 * Keeps one chat's message list, made of server messages and local ones that the server does not
 * hold yet. Fetches run through the repository on ImCenter's job queue, and each merge by msgId
 * updates `messages` and pushes that server list into messageSubject. The subscriber in init
 * interleaves the local messages by createTime, sets header flags on gaps over 300, and posts the
 * result to messageLiveData, which drops a post equal to its current value. Local messages are
 * stored as one JSON entity in the conversation under id -userId and restored in init, where the
 * last 20 repository messages seed the list once. The companion registry maps each userId to the
 * instance whose live data is being observed.
 */
package com.galleza.soulmatch

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.IMTextContent
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import com.galleza.soulmatch.http.MessageFetchType
import com.galleza.soulmatch.strategy.MessageMergeType
import com.google.gson.reflect.TypeToken
import com.cynorex.message.entity.MessageEntity
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.network.http.DefaultSubscriber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.Pair

/**
 * initCallback is called with this instance from the conversation mapping in init, after any
 * stored local messages have been loaded.
 */
class MessageStrategy(
    val userId: Int,
    repo: MessageRepository,
    val initCallback: ((MessageStrategy) -> Unit)?
) : BaseMessageStrategy(repo) {

    /**
     * Receives the first seeded list (up to 20 repository messages) once from init, just before it
     * becomes `messages`; it must be set before that emission to be called.
     */
    var messageListCallback: ((List<MessageBean>) -> Unit)? = null

    /**
     * The server list last sent to messageSubject, set with the send under its lock, so the next
     * merge starts from it.
     */
    private val messages = MutableStateFlow<List<MessageBean>?>(null)
    /**
     * Serialized so that onNext calls from the Default and IO coroutines reach the subscriber one
     * at a time; as a PublishSubject it drops anything sent before init subscribes.
     */
    private val messageSubject: SerializedSubject<List<MessageBean>, List<MessageBean>> by lazy {
        SerializedSubject(PublishSubject.create<List<MessageBean>>())
    }
    /**
     * The merged list the UI observes, holding server messages plus local unsent or failed ones.
     */
    val messageLiveData: MutableLiveData<List<MessageBean>> = object : MutableLiveData<List<MessageBean>>() {
        override fun postValue(value: List<MessageBean>?) {
            postIfChanged(value)
        }

        private fun postIfChanged(value: List<MessageBean>?) {
            // The first post always goes through; after that, a list that haveSameElements matches
            // with the current value is dropped.
            if (this.value == null) {
                super.postValue(value)
            } else {
                if (!(this.value ?: emptyList()).haveSameElements(value ?: emptyList())) {
                    super.postValue(value)
                }
            }
        }

        override fun onActive() {
            super.onActive()
            // Registering here lets getInstance and releaseUser reach this instance while the chat
            // is observed.
            putInstance(userId, this@MessageStrategy)
        }

        override fun onInactive() {
            super.onInactive()
            // onInactive fires when no observer is active, but the entry stays while an inactive
            // observer is still attached.
            if (!hasObservers()) {
                putInstance(userId, null)
            }
        }
    }

    /**
     * Allows one backward fetch at a time; both the status callback and the list callback clear
     * it.
     */
    private var historyLoading = false
    /**
     * Messages created here that the server does not hold yet. Copy-on-write because the
     * subscriber reads it on a computation thread while sends change it on IO; init replaces it
     * wholesale from storage.
     */
    private var localMessages = CopyOnWriteArrayList<MessageBean>()
    /**
     * A message with a resend in progress is ignored by a second resendMessage until its send
     * callback removes it, matched by MessageBean equality.
     */
    private val resendingMessages = HashSet<MessageBean>()
    /**
     * The most recently created or failed local message, which deleteLastMessage removes.
     */
    private var pendingMessage: MessageBean? = null

    /**
     * Receives the merge type and only those fetched messages whose versionId is above the
     * previous highest.
     */
    var mergeCallback: ((MessageMergeType, List<MessageBean>) -> Unit)? = null

    /**
     * Resending creates a fresh local message through sendMessage, so the old local copy is taken
     * out first to avoid showing it twice.
     */
    fun resendMessage(message: MessageBean, sendCallback: ((ApiV2MessageSendBean?, Boolean) -> Unit)? = null) {
        AppLog.infoDefault("MessageStrategy resendMessage content: ${message.content}".formatLogMessage())
        if (resendingMessages.contains(message)) {
            return
        }
        resendingMessages.add(message)
        // The attempt goes ahead even when the message was not in the local list.
        if (!localMessages.remove(message)) {
            AppLog.warn("MessageStrategy localMessageList does not has resendMessage".formatLogMessage())
        }
        // the message may be resent again once this attempt has finished
        val resendCallback: (ApiV2MessageSendBean?, Boolean) -> Unit = { response, success ->
            sendCallback?.invoke(response, success)
            resendingMessages.remove(message)
        }
        val content = message.content
        val msgContent: IMMessageContent? = try {
            G.fromJson(content, IMMessageContent::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.warn(e.toString())
            }
            null
        }
        if (msgContent == null) {
            AppLog.warn("resendMessage content can not serialization content: $msgContent".formatLogMessage())
        }
        // Clears the failure tips and links that onMessageSendFailed wrote into the content, so
        // the new attempt starts without them.
        msgContent?.apply {
            tips = ""
            highlight = arrayOf()
            links = arrayOf()
        }

        // Any type other than the four listed goes out as TEXT.
        when (message.type) {
            MessageType.IMAGE.value -> {
                val imageContent = msgContent?.image_content
                // A blank url means the upload never finished, so the file is uploaded again from
                // localUrl instead of sending the stored content.
                if (imageContent?.url.isNullOrBlank()) {
                    sendImageMessage(imageContent?.localUrl ?: "", resendCallback)
                } else {
                    sendMessage(MessageType.IMAGE, resendCallback) { true to msgContent }
                }
            }
            MessageType.VOICE.value -> {
                val audioContent = msgContent?.audio_content
                if (audioContent?.url.isNullOrBlank()) {
                    sendVoiceAudio(audioContent?.localUrl ?: "", audioContent?.duration ?: 0, resendCallback)
                } else {
                    sendMessage(MessageType.VOICE, resendCallback) { true to msgContent }
                }
            }
            MessageType.LUCKY_BALL_VOICE.value -> {
                val audioContent = msgContent?.audio_content
                if (audioContent?.url.isNullOrBlank()) {
                    sendLuckyBallVoice(audioContent?.localUrl ?: "", audioContent?.duration ?: 0, resendCallback)
                } else {
                    sendMessage(MessageType.LUCKY_BALL_VOICE, resendCallback) { true to msgContent }
                }
            }
            MessageType.H5_ACTIVITY.value -> {
                sendMessage(MessageType.H5_ACTIVITY, resendCallback) { true to msgContent }
            }
            else -> sendMessage(MessageType.TEXT, resendCallback) { true to msgContent }
        }
    }

    /**
     * Starts from versionId 0 going forward, so the whole forward range is merged as FIRST.
     */
    override fun loadFirst() {
        AppLog.infoDefault("MessageStrategy loadFirst userId: $userId".formatLogMessage())
        ImCenter.enqueueJob(
            messageFetcher.invoke(userId, repo, 0L, MessageFetchType.FORWORD, null) {
                mergeNetMessages(MessageMergeType.FIRST, it)
            }
        )
    }

    /**
     * Fetches forward from the highest known versionId; for example, versions [1, 5, 9] start it
     * at 9.
     */
    override fun updateFirst(callback: ((StrategyStatus) -> Unit)?) {
        AppLog.infoDefault("MessageStrategy updateFirst userId: $userId".formatLogMessage())
        val versionId = findVersionId(true)
        ImCenter.enqueueJob(
            messageFetcher.invoke(userId, repo, versionId, MessageFetchType.FORWORD, callback) {
                mergeNetMessages(MessageMergeType.UPDATE, it)
            }
        )
    }

    /**
     * Fetches backward from the lowest known versionId other than 1.
     */
    override fun updateHistory(strategyCallback: ((StrategyStatus) -> Unit)?) {
        AppLog.infoDefault("MessageStrategy updateHistory userId: $userId, $historyLoading".formatLogMessage())
        if (historyLoading) {
            return
        }
        historyLoading = true
        val versionId = findVersionId(false)
        ImCenter.enqueueJob(
            messageFetcher.invoke(userId, repo, versionId, MessageFetchType.BACKWORD, {
                historyLoading = false
                strategyCallback?.invoke(it)
            }) {
                historyLoading = false
                mergeNetMessages(MessageMergeType.HISTORY, it)
            }
        )
    }

    var sendCallback: ((ApiV2MessageSendBean?, Boolean) -> Unit)? = null

    /**
     * Reads the posted merged list, so local images not yet sent are included.
     */
    fun getImageMessages() = messageLiveData.value?.toList()?.filter { it.isImage() } ?: emptyList()

    /**
     * The entry comes back the next time the live data gets an active observer.
     */
    fun deactivate() {
        activateUser(0)
        instances.put(userId, null)
    }

    /**
     * Skips versionId 1, which createInfoCardMessage gives the info card. For versions [1, 4, 7],
     * true gives 7 and false gives 4; an empty or missing list gives 0.
     */
    private fun findVersionId(lastVersionId: Boolean): Long {
        return messages.value?.toList()?.let {
            var result: MessageBean?
            result = it.filter { it.versionId != 1L }.let {
                if (lastVersionId) {
                    it.maxByOrNull { msg -> msg.versionId }
                } else {
                    it.minByOrNull { msg -> msg.versionId }
                }
            }
            result?.versionId
        } ?: 0L

    }

    /**
     * A fetched message replaces any cached one with the same msgId and goes to the end; order
     * does not matter because the subscriber sorts by createTime. Cache [a, b] with fetched [b',
     * c] gives [a, b', c].
     */
    private fun mergeNetMessages(mergeType: MessageMergeType, netList: List<MessageBean>) {
        GlobalScope.launch(Dispatchers.Default) {
            // Merges run one at a time, each from the list the one before it left in messages.
            synchronized(messages) {
                val listCache = (messages.value?.toList() ?: emptyList())
                    .toMutableList()
                netList.forEach { msg ->
                    listCache.find { it.msgId == msg.msgId }?.let {
                        listCache.remove(it)
                    }
                    listCache.add(msg)
                }
                mergeCallback?.let { cb ->
                    val lastVersionId = findVersionId(true)
                    netList.filter {
                        it.versionId > lastVersionId
                    }.let {
                        if (it.isNotEmpty()) {
                            cb.invoke(mergeType, it)
                        }
                    }
                }
                // Storing and emitting under one lock keeps the emitted list equal to the one the
                // next merge starts from.
                messages.value = listCache
                messageSubject.onNext(listCache)
            }
        }
    }

    fun deleteLastMessage() {
        // pendingMessage is not cleared, but a second call finds nothing local, and its negative
        // id ends deleteMessage without a server call.
        pendingMessage?.apply {
            AppLog.debug("MessageStrategy, delLastMessage")
            deleteMessage(this)
        }
    }

    fun deleteMessage(message: MessageBean) {
        AppLog.infoDefault("MessageStrategy delMessage content: ${message.content}".formatLogMessage())
        // A local message is only in localMessages, so re-emitting the server list makes the
        // subscriber rebuild the list without it.
        if (localMessages.remove(message)) {
            AppLog.debug("MessageStrategy, delMessage, okokokok")
            synchronized(messages) { messageSubject.onNext(messages.value ?: emptyList()) }
            persistLocalMessages()
            return
        } else {
            // Negative ids come from createLocalMessage, so such a message was never on the
            // server.
            if (message.msgId < 0) {
                return
            }
        }

        ImCenter.enqueueJob {
            ImCenter.deleteMessage(this, message)
        }
    }


    fun sendTextMessage(content: String, sendCallback: ((ApiV2MessageSendBean?, Boolean) -> Unit)? = null) {
        sendMessage(MessageType.TEXT, sendCallback) { true to IMMessageContent(text_content = IMTextContent(content)) }
    }

    fun sendImageMessage(path: String, sendCallback: ((ApiV2MessageSendBean?, Boolean) -> Unit)? = null) {
        // The content is built by ImageContentLambda on sendMessage's IO coroutine.
        sendMessage(MessageType.IMAGE, sendCallback, beforeSend = ImageContentLambda(this, path))
    }

    fun sendVoiceAudio(path: String, duration: Int, sendCallback: ((ApiV2MessageSendBean?, Boolean) -> Unit)? = null) {
        sendMessage(MessageType.VOICE, sendCallback, beforeSend = VoiceContentLambda(path, duration))
    }

    fun sendLuckyBallVoice(path: String, duration: Int, sendCallback: ((ApiV2MessageSendBean?, Boolean) -> Unit)? = null) {
        sendMessage(MessageType.LUCKY_BALL_VOICE, sendCallback, beforeSend = VoiceContentLambda(path, duration))
    }

    /**
     * The local message is created before any network call so that it shows at once, and a false
     * `send` keeps it as failed instead of sending.
     */
    fun sendMessage(
        type: MessageType,
        callback: ((ApiV2MessageSendBean?, Boolean) -> Unit)? = null,
        ydToken: String = "",
        needLikeFirst: Boolean = true,
        beforeSend: () -> Pair<Boolean, IMMessageContent?>
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val (send, msgContent) = beforeSend()
            val messageBean = createLocalMessage(type, msgContent, send)
            // A message whose content could not be made stays local as failed.
            if (!send || msgContent == null) return@launch
            // Success removes the local copy and refreshes; error turns the copy into a failed one
            // with tips. The caller's callback runs after either.
            ImCenter.sendMessage(messageBean, msgContent, ydToken,
                onSuccess = { response ->
                    onMessageSent(messageBean)
                    callback?.invoke(response, true)
                },
                onError = { response ->
                    onMessageSendFailed(response, msgContent, messageBean)
                    callback?.invoke(response, false)
                })
        }
    }

    fun readMessage(message: MessageBean) {
        AppLog.infoDefault("MessageStrategy readMessage content: ${message.content}".formatLogMessage())
        ImCenter.enqueueJob {
            ImCenter.readMessage(message)
        }
    }

    fun cleanMessages() {
        AppLog.infoDefault("MessageStrategy cleanMessages".formatLogMessage())
        ImCenter.enqueueJob {
            ImCenter.cleanMessages(userId, repo)
        }
    }

    /**
     * The msgId is -currentTimeMillis, a negative value that deleteMessage treats as local-only.
     * The times are in seconds, the unit of the 300 gap in init.
     */
    private fun createLocalMessage(type: MessageType, content: IMMessageContent?, sendStatus: Boolean): MessageBean {
        val time = (System.currentTimeMillis() / 1000).toInt()
        val messageBean = MessageBean(
            UserManager.ins().loginUid,
            userId,
            userId,
            -System.currentTimeMillis(),
            type.value,
            1,
            content.toJsonString(),
            time,
            time, if (sendStatus) MessageStatus.LOCAL_SENDING.ordinal else MessageStatus.LOCAL_FAIL.ordinal
        )
        localMessages.add(messageBean)
        // Re-emitting the current server list makes the subscriber merge the new local message in.
        synchronized(messages) { messageSubject.onNext(messages.value ?: emptyList()) }
        persistLocalMessages()
        pendingMessage = messageBean
        return messageBean
    }

    private fun persistLocalMessages() {
        val conversationEntity = MessageEntity()
        // For userId 42 the entity id is -42, the id init looks up to restore the list and then
        // leaves out of the parsed messages.
        val conversationId = -userId.toLong()
        conversationEntity.messageId = conversationId
        conversationEntity.versionId = conversationId
        conversationEntity.rawString = localMessages.toList().toJsonString()
        // Stored into the chat's conversation in place of the earlier copy; a chat with no
        // stored conversation keeps them in memory only.
        ImCenter.upsertConversationById(userId) { conversation ->
            conversation.messages.removeAll { it.messageId == conversationId }
            conversation.messages.add(conversationEntity)
            true
        }
    }

    companion object {
        /**
         * Keyed by userId; a missing entry and a stored null both read back as null.
         */
        private val instances: SparseArray<MessageStrategy> = SparseArray()
        /**
         * 0 means no active chat, which retainActiveInstance checks.
         */
        var activeUserId: Int = 0
        /**
         * message source
         */
        private val messageFetcher: (Int, MessageRepository, Long, MessageFetchType, ((StrategyStatus) -> Unit)?, (List<MessageBean>) -> Unit) -> () -> Job =
            { userId, repo, versionId, fetchType, strategyCallback, listCallback ->
                { repo.fetchMessages(userId, versionId, fetchType, strategyCallback, listCallback) }
            }

        fun releaseUser(userId: Int) {
            // An observed chat refreshes forward; otherwise ImCenter.requestStatus(null) is called
            // instead.
            val strategy = instances.get(userId)
            if (strategy != null) {
                strategy.updateFirst()
            } else {
                ImCenter.requestStatus(null)
            }
        }

        fun getInstance(userId: Int): MessageStrategy? {
            return instances.get(userId)
        }

        fun putInstance(userId: Int, strategy: MessageStrategy?) {
            instances.put(userId, strategy)
        }

        fun activateUser(userId: Int) {
            activeUserId = userId
        }

        fun retainActiveInstance() {
            AppLog.debug("activeUserId = $activeUserId")
            // Every registered instance except the active user's is dropped.
            val current = instances.get(activeUserId)
            instances.clear()
            if (activeUserId != 0 && current != null) {
                instances.put(activeUserId, current)
            }
        }

        fun createInfoCardMessage(senderUserId: Int): MessageBean {
            val bean = MessageBean()
            bean.type = MessageType.INFO_CARD.value
            bean.userId = UserManager.ins().loginUid
            bean.senderUserId = senderUserId
            // versionId 1 keeps the card out of findVersionId's version cursors.
            bean.sortKey = 1L
            bean.isSender = 0
            bean.versionId = 1L
            bean.msgId = 1L
            bean.content = "{}"
            return bean
        }
    }

    init {
        messageSubject.onBackpressureBuffer()
            .observeOn(Schedulers.computation())
            .doOnNext { messageList ->
                val results = mutableListOf<Pair<Int, MessageBean>>()
                // messageList is the raw server list that messages held when it was sent. Only
                // messageLiveData receives the merged list with local messages.
                val localMessageList = localMessages.toList().filterNotNull().sortedBy { it.createTime }

                // merge the local (unsent) messages into the server list by create time
                val local = LinkedList(localMessageList)
                // The next local message still waiting for a place.
                var not = local.poll()
                // createTime of the last placed entry, starting at 0, so the first entry gets a
                // header if its createTime is above 300.
                var lastCreatedTime = 0
                val all = messageList.filter {
                    !it.isDel()
                }.sortedBy {
                    it.createTime
                }.mapIndexed { index, message ->
                    var current = not
                    var placed = false
                    // Every local message goes before the first server message created after it, and
                    // only if it is not older than the last placed entry. Its index is recorded in
                    // results rather than inserted now, so the indices of this mapping stay valid.
                    while (current != null && current.createTime >= lastCreatedTime && current.createTime < message.createTime) {
                        results.add(index to current)

                        // With several locals before one message, the last local placed decides
                        // this header.
                        message.headerFlag = (message.createTime - current.createTime) > 300
                        lastCreatedTime = current.createTime
                        not = local.poll()
                        current = not
                        placed = true
                    }
                    if (!placed) {
                        message.headerFlag = (message.createTime - lastCreatedTime) > 300
                        lastCreatedTime = message.createTime

                    }
                    message
                }.toMutableList()
                // The local that stopped the loop goes back to the head. A local older than the
                // last placed entry stops placement, so it and every later local are appended
                // after the server messages.
                not?.run {
                    local.push(this)
                }
                if (!local.isEmpty()) {

                    local.forEach {
                        // Appended locals get headers from the gaps between their own times.
                        it.headerFlag = (it.createTime - lastCreatedTime) > 300
                        lastCreatedTime = it.createTime
                    }
                    all.addAll(local)
                }

                if (!results.isEmpty()) {
                    // Inserting from the highest recorded index down keeps each lower index
                    // pointing at the position it was recorded for; entries recorded at one index
                    // end up in the order they were recorded.
                    for (i in results.asReversed()) {
                        all.add(i.first, i.second)
                    }
                }
                messageLiveData.postValue(all)
            }
            .subscribe(DefaultSubscriber("message strategy error."))


        // Each change to the repository's conversations restores the local list from the stored
        // entity.
        val map = repo.getMessagesLiveData(userId.toString()).map { conversations ->
            val messageConversationEntity = conversations.find { it.messageId == -userId.toLong() }
            messageConversationEntity?.run {

                G.fromJson<List<MessageBean>>(rawString
                    , object : TypeToken<List<MessageBean>>() {}.type).filterNotNull().apply {
                    forEach {
                        // A send that was in progress when stored is shown as failed, so it can be
                        // resent.
                        if (it.messageStatus == MessageStatus.LOCAL_SENDING.ordinal) {
                            it.messageStatus = MessageStatus.LOCAL_FAIL.ordinal
                        }
                    }
                }.run {
                    localMessages = CopyOnWriteArrayList(this)
                }
            }
            initCallback?.invoke(this)
            // The stored local entity is left out so that parseMessages sees only server messages.
            conversations.filter { it != messageConversationEntity } // Ignore current message conversation
        }
        map.map { entities ->
            parseMessages(entities)
        }.observeOnce { repoList ->
            repoList.takeLast(20).apply {
                messageListCallback?.invoke(this)
                synchronized(messages) {
                    messages.value = this
                    messageSubject.onNext(this)
                }
            }
        }
    }

    /**
     * The server holds the message now: the local copy goes, and the next fetch brings the
     * server's.
     */
    private fun onMessageSent(bean: MessageBean) {
        // No re-emit happens here; the merge after updateFirst rebuilds the list without the local
        // copy and with the server's copy.
        localMessages.remove(bean)
        persistLocalMessages()
        updateFirst()
    }

    /**
     * The tips become the response's errorMsg, or the fixed network text when the response is null
     * or the errorMsg is missing or blank.
     */
    private fun onMessageSendFailed(content: ApiV2MessageSendBean?, msgContent: IMMessageContent, bean: MessageBean) {
        AppLog.infoDefault("MessageStrategy message send fail".formatLogMessage())
        val networkErrorTips = "当前网络不可用，请检查网络设置"
        if (content == null) {
            msgContent.tips = "当前网络不可用，请检查网络设置"
        } else {
            msgContent.tips = content.let {
                it.errorMsg ?: ""
            }.run {
                if (isBlank()) {
                    networkErrorTips
                } else this
            }
        }
        localMessages.remove(bean)
        // The failed copy replaces the original and becomes pendingMessage, so deleteLastMessage
        // removes this copy.
        bean.copy(
            content = msgContent.toJsonString(),
            messageStatus = MessageStatus.LOCAL_FAIL.ordinal
        ).also {
            pendingMessage = it
            localMessages.add(it)
        }
        persistLocalMessages()
        // Re-emitting lets the subscriber show the failed copy in place of the sending one.
        synchronized(messages) { messageSubject.onNext(messages.value ?: emptyList()) }
    }
}
