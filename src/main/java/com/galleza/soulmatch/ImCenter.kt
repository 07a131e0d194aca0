/*
 * Holds an invite's type, an optional family or user, and a mutable enable flag; type 1 counts as
 * single.
 */
package com.galleza.soulmatch

import kotlinx.coroutines.launch

/**
 * Routes the app's chat storage and message API calls through one object. initialize(uid) opens
 * the per-user ImRepository, wires its conversation LiveData and hands it to the update cache, and
 * release() drops it again. Most store calls first check isUnavailable, which logs and turns the
 * call into a no-op or null result while no repository is set. Status requests go through one
 * ConversationStrategy, per-type chats are MessageStrategy sessions, and server calls run as
 * coroutine Jobs.
 */
object ImCenter {

    init {
        // Registered in the object's initializer, so pushes arrive only after ImCenter has first
        // been used; each push payload is treated as a PushModel.
        MessagePushDispatcher.getInstance().register(object : com.galleza.soulmatch.PushListener {
            override fun onPush(data: Any?) {
                handlePush(data as com.galleza.soulmatch.business.push.passthrough.PushModel)
            }
        })
    }

    private fun handlePush(bean: com.galleza.soulmatch.business.push.passthrough.PushModel) {
        if (isUnavailable()) return
        repository?.let {
            // An open chat with the peer refreshes from its newest version; otherwise only the
            // conversation status is requested.
            MessageStrategy.releaseUser(bean.peerid)
        }
    }

    /**
     * Set by initialize and cleared by release; null here is what every isUnavailable check tests.
     */
    private var repository: ImRepository? = null

    private var conversations: androidx.lifecycle.LiveData<List<com.cynorex.message.entity.ConversationEntity>>? = null

    fun filterConversations(
        updateBlock: (com.cynorex.message.entity.ConversationEntity) -> Boolean,
    ) {
        if (isUnavailable()) return
        // Keeps only the conversations the predicate accepts and passes that subset back to
        // saveConversations; with no conversations the save gets an empty array.
        val result = repository?.getConversations()?.filter(updateBlock)
        repository?.saveConversations(*result.orEmpty().toTypedArray())
    }

    /**
     * Requests from enqueueJob go here; enqueueJob has no repository check, so it works before
     * initialize too.
     */
    private val jobQueue: com.galleza.soulmatch.RequestQueue = com.galleza.soulmatch.RequestQueue()

    private val statusFetcher: com.galleza.soulmatch.ConversationStrategy = com.galleza.soulmatch.ConversationStrategy()

    /**
     * Receives the repository in initialize and is the store that upsertConversation reads from
     * and writes to.
     */
    private val conversationCache: com.galleza.soulmatch.ConversationUpdateCacheStrategy = com.galleza.soulmatch.ConversationUpdateCacheStrategy()

    /**
     * Per-conversation-type flag; a type never written reads as enabled, and getSession writes
     * true for its type.
     */
    private val sessionEnabled: android.util.SparseBooleanArray = android.util.SparseBooleanArray()

    private val sessions: android.util.SparseArray<MessageStrategy> = android.util.SparseArray<MessageStrategy>()

    fun observeConversations(
        observer: (com.galleza.soulmatch.StrategyStatus) -> Unit,
    ): androidx.lifecycle.LiveData<List<com.cynorex.message.entity.ConversationEntity>> {
        // Each call also starts a status request through requestStatus, which is skipped while no
        // repository is set.
        requestStatus(observer)
        return conversations ?: SettableLiveData(emptyList())
    }

    fun conversationsLazy(): io.objectbox.query.LazyList<com.cynorex.message.entity.ConversationEntity>? {
        if (isUnavailable()) return null
        return repository?.getConversationsLazy()
    }

    fun getConversation(conversationKey: String): com.cynorex.message.entity.ConversationEntity? {
        return queryConversations(conversationKey)?.getOrNull(0)
    }

    private fun queryConversations(
        vararg conversationKeyList: String,
    ): List<com.cynorex.message.entity.ConversationEntity>? {
        if (isUnavailable()) return null
        return repository?.findConversationsByKeys(*conversationKeyList)
    }

    fun countUnread(vararg conversationType: com.galleza.soulmatch.bean.ConversationContactType): androidx.lifecycle.LiveData<Int> {
        // Example: types with values 1 and 3 over conversations of type 1 (unread 2), type 2
        // (unread 4) and type 3 (unread 1) give 3; an empty vararg always gives 0.
        val conversationTypeValue = conversationType.map {
            it.value
        }
        // Derived through mapAsync from the conversation LiveData, so it follows list changes;
        // before initialize a fixed LiveData of 0 is returned.
        return conversations?.let { source ->
            mapAsync(source) { list ->
                list.filter { entity -> conversationTypeValue.contains(entity.conversationType) }
                    .sumOf { entity -> entity.unread }
            }
        } ?: SettableLiveData(0)
    }

    fun getSession(
        conversationType: Int,
        callback: ((MessageStrategy) -> Unit)? = null,
    ): MessageStrategy? {
        // Marked enabled before the availability check, so even a call that returns null turns the
        // type back on.
        sessionEnabled.put(conversationType, true)
        if (isUnavailable()) return null
        val repository = repository ?: return null
        val session = MessageStrategy.getInstance(conversationType)
        // An existing session runs the callback at once; a new one runs it only from its init
        // callback, after loadFirst.
        if (session != null) {
            callback?.invoke(session)
            return session
        }
        // The first page is fetched once the store's first read is in (the init callback): that
        // read replaces the list, so an earlier page would be lost for a chat the store doesn't hold.
        val newSession = MessageStrategy(conversationType, repository) { it.loadFirst(); callback?.invoke(it) }
        MessageStrategy.putInstance(conversationType, newSession)
        return newSession
    }


    fun getMessage(msgId: Long): com.cynorex.message.entity.MessageEntity? {
        if (isUnavailable()) return null
        return repository?.findMessageById(msgId)
    }

    /**
     * Conversation keys are the numeric id as a string, the same form clearConversationMessages
     * and cleanMessages use.
     */
    fun deleteConversationById(conversationId: Int) = deleteConversation(conversationId.toString())

    fun clearConversations() {
        if (isUnavailable()) return
        repository?.clearAllConversations()
    }

    fun deleteConversation(conversationKey: String) {
        if (isUnavailable()) return
        repository?.deleteConversation(conversationKey)
    }

    fun deleteMessage(msgId: Long) {
        if (isUnavailable()) return
        repository?.deleteMessage(msgId)
    }

    fun saveConversation(conversationBean: com.galleza.soulmatch.bean.ConversationBean) {
        if (isUnavailable()) return
        repository?.saveConversations(conversationBean.toConversationEntity())
    }

    fun saveMessage(messageEntity: com.cynorex.message.entity.MessageEntity) {
        if (isUnavailable()) return
        repository?.saveMessages(messageEntity)
    }

    fun clearConversationMessages(conversationId: Int) {
        if (isUnavailable()) return
        repository?.clearConversationMessages(conversationId.toString())
    }

    fun upsertConversationById(
        conversationId: Int,
        create: (() -> com.cynorex.message.entity.ConversationEntity)? = null,
        updateBlock: (com.cynorex.message.entity.ConversationEntity) -> Boolean,
    ) {
        upsertConversation(conversationId.toString(), create, updateBlock)
    }

    /**
     * Synchronized on ImCenter so concurrent upserts can't interleave the cache read with the
     * write back.
     */
    @Synchronized
    fun upsertConversation(
        conversationKey: String,
        create: (() -> com.cynorex.message.entity.ConversationEntity)? = null,
        updateBlock: (com.cynorex.message.entity.ConversationEntity) -> Boolean,
    ) {
        if (isUnavailable()) return
        val cache = conversationCache.getConversation(conversationKey)
        // No cached entity: create builds one, and nothing is saved when create is null. Cached
        // entity: it is saved again only when updateBlock returns true.
        val conversationEntity = if (cache == null) {
            create?.invoke()
        } else {
            cache.takeIf { updateBlock(it) }
        }
        conversationEntity?.let {
            conversationCache.setConversation(it)
        }
    }

    fun requestStatus(observer: ((com.galleza.soulmatch.StrategyStatus) -> Unit)?) {
        if (isUnavailable()) return
        repository?.let { statusFetcher.execute(it, observer) }
    }

    fun requestStatusFromStart(observer: (com.galleza.soulmatch.StrategyStatus) -> Unit) {
        if (isUnavailable()) return
        repository?.let { statusFetcher.executeVersion(it, 0, observer) }
    }

    fun requestStatusAt(version: Long, observer: (com.galleza.soulmatch.StrategyStatus) -> Unit) {
        if (isUnavailable()) return
        repository?.let { statusFetcher.scheduleVersion(it, version, observer) }
    }

    fun isSessionEnabled(conversationType: Int): Boolean {
        return sessionEnabled.get(conversationType, true)
    }

    fun setSessionEnabled(conversationType: Int, enabled: Boolean) {
        sessionEnabled.put(conversationType, enabled)
    }

    fun initialize(uid: Int) {
        val context = GlobalContext.getAppContext()
        // One repository per uid; calling again with another uid replaces it, and the LiveData and
        // cache are rewired to the new one.
        repository = ImRepository.getInstance(context, uid, "2.5.00")
        conversations = repository?.getConversationLiveData()
        conversationCache.setConversationRepository(repository)
    }

    fun release() {
        // Only the repository is cleared; afterwards every guarded call logs and returns early
        // until initialize runs again.
        repository = null
    }

    fun enqueueJob(request: () -> kotlinx.coroutines.Job) {
        jobQueue.submitRequest(request)
    }

    /**
     * Sends a message to its receiver. onSuccess gets the server's reply when it accepted the
     * message (dm_error 0, or 5005), onError the reply otherwise, or null when none came.
     */
    fun sendMessage(
        message: com.galleza.soulmatch.bean.MessageBean,
        content: com.galleza.soulmatch.bean.IMMessageContent,
        ydToken: String,
        onSuccess: (com.galleza.soulmatch.http.ApiV2MessageSendBean) -> Unit,
        onError: (com.galleza.soulmatch.http.ApiV2MessageSendBean?) -> Unit,
    ): kotlinx.coroutines.Job = kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.Main) {
        // The coroutine runs on the main dispatcher, so onSuccess and onError are invoked on the
        // main thread.
        val param = com.galleza.soulmatch.http.ApiV2MessageSendParam(message.type, message.receiverUserId, content, ydToken = ydToken)
        // A thrown request is logged and turned into a null reply, which then goes to onError.
        val reply = try {
            ApiRequester.service(MessageService::class.java).sendMessage(param)
        } catch (e: Exception) {
            // Cancellation is rethrown so cancelling the returned Job ends it without calling
            // either callback.
            if (e is kotlinx.coroutines.CancellationException) throw e
            AppLog.error(formatLogMessage("ImCenter sendMessage failed: $e"))
            null
        }
        if (reply != null && (reply.errorCode == 0 || reply.errorCode == 5005)) onSuccess(reply) else onError(reply)
    }

    /**
     * Reports the message as read to the server.
     */
    fun readMessage(message: com.galleza.soulmatch.bean.MessageBean): kotlinx.coroutines.Job = ApiRequester.request(
        MessageService::class.java,
        { service -> @Suppress("UNCHECKED_CAST") (service.markRead(com.galleza.soulmatch.http.ApiV2MessageReadParam(message.msgId, message.senderUserId, message.receiverUserId)) as ApiResult<Any?>) }
    )

    /**
     * Deletes the message on the server and then from the store. The strategy fetches again, so
     * the deletion reaches its list.
     */
    fun deleteMessage(strategy: MessageStrategy, message: com.galleza.soulmatch.bean.MessageBean): kotlinx.coroutines.Job = ApiRequester.request(
        MessageService::class.java,
        { service -> @Suppress("UNCHECKED_CAST") (service.deleteMessages(com.galleza.soulmatch.http.ApiV2MessageDelParam(message.msgId, message.senderUserId, message.receiverUserId)) as ApiResult<Any?>) },
        onSuccess = {
            deleteMessage(message.msgId)
            strategy.updateFirst()
        }
    )

    /**
     * Clears the chat with userId on the server and then its stored messages.
     */
    fun cleanMessages(userId: Int, repo: MessageRepository): kotlinx.coroutines.Job = ApiRequester.request(
        MessageService::class.java,
        { service -> @Suppress("UNCHECKED_CAST") (service.cleanMessages(com.galleza.soulmatch.http.ApiV2MessageCleanMsgsParam(userId)) as ApiResult<Any?>) },
        onSuccess = { repo.clearConversationMessages(userId.toString()) }
    )

    /**
     * Logs each time it finds no repository, so every guarded call made before initialize leaves
     * one error line.
     */
    private fun isUnavailable(): Boolean = (repository == null).also {
        if (it) AppLog.error(formatLogMessage("ImCenter has not repo check isLogin"))
    }

}
