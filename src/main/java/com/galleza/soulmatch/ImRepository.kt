/*
 * Keeps one ObjectBox message store per user and serves the chat screens from it. Reads run
 * directly as queries, or as ObjectBoxLiveData that follows the store. Every write is wrapped in a
 * task object and handed to taskExecutor together with the one shared mutex. fetchMessages is the
 * network path: it asks the server for a page of a user's chat, parses it, stores it through those
 * same write tasks and reports the outcome through its callbacks. Instances are cached per user
 * id.
 */
package com.galleza.soulmatch

import android.content.Context
import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.ConversationEntity_
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.MessageEntity_
import com.cynorex.message.entity.MyObjectBox
import com.cynorex.message.entity.SearchEntity
import com.galleza.soulmatch.bean.ConversationContactType
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.http.ApiV2MessageFetchParam
import com.galleza.soulmatch.http.MessageFetchType
import io.objectbox.BoxStore
import io.objectbox.android.ObjectBoxLiveData
import io.objectbox.query.LazyList
import io.objectbox.query.QueryBuilder
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.sync.Mutex

class ImRepository(ctx: Context, userId: Int, startVersion: String) :
    MessageRepository, ConversationRepository {

    /**
     * Lazy, so the name is built on first use; it also names the store's directory under filesDir.
     */
    private val tag = lazy { "Im_Repository_$userId" }
    fun getRepositoryName(): String = tag.value

    companion object {
        private val instances = SparseArray<ImRepository>()

        val dispatcher: ExecutorCoroutineDispatcher =
            Executors.newSingleThreadExecutor(SoulmatchThreadFactory).asCoroutineDispatcher()

        /**
         * Returns the cached repository for userId, creating and caching it on the first request;
         * context and startVersion only matter on that first call, and later calls get the
         * existing instance even with another version.
         */
        fun getInstance(context: Context, userId: Int, startVersion: String): ImRepository {
            return instances.get(userId) ?: ImRepository(context, userId, startVersion).also { instances.put(userId, it) }
        }
    }

    /**
     * Opened on first access, which already happens during construction because taskExecutor and
     * conversationQuery below read it. Example path: user 42 and version v3 give
     * filesDir/objectbox/Im_Repository_42/v3.
     */
    private val boxStore: BoxStore by lazy {
        MyObjectBox.builder().androidContext(ctx)
            .run {
                val dir = File(ctx.filesDir, "objectbox/${getRepositoryName()}/$startVersion")
                // Fall back to a store name when the directory cannot be created
                if (!dir.exists() && !dir.mkdirs())
                    // The name used is the directory's last segment, that is startVersion.
                    name(dir.name)
                else
                    directory(dir)
                build()
            }
    }

    /**
     * Builds a fresh live query on each call that emits the conversations whose key matches
     * exactly, case included.
     */
    private fun queryConversationLiveData(
        conversationKey: String
    ): LiveData<List<ConversationEntity>> {
        return ObjectBoxLiveData(
            boxStore.boxFor(ConversationEntity::class.java).query()
                .equal(ConversationEntity_.conversationKey, conversationKey, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
        )
    }

    private val mutex: Mutex = Mutex()
    /**
     * Must stay below boxStore's declaration, since constructing it forces the lazy store open.
     */
    private val taskExecutor = BoxTaskExecutor(boxStore)

    /**
     * One shared query, newest first: conversations sort by conversationSortKey descending, with
     * ties broken by updateTime descending. The list, lazy list, live data and version id all read
     * it.
     */
    private val conversationQuery = boxStore.boxFor(ConversationEntity::class.java).query()
        .orderDesc(ConversationEntity_.conversationSortKey)
        .orderDesc(ConversationEntity_.updateTime)
        .build()

    private val conversationLiveData = ObjectBoxLiveData(conversationQuery)


    override fun getConversations(): List<ConversationEntity> = conversationQuery.find()

    override fun getConversationsLazy(): LazyList<ConversationEntity> = conversationQuery.findLazy()

    override fun getConversationLiveData(): LiveData<List<ConversationEntity>> = conversationLiveData

    /**
     * Takes the first of all rows with this messageId, or null when there are none; use closes the
     * query after the search.
     */
    override fun findMessageById(messageId: Long): MessageEntity? {
        return boxStore.boxFor(MessageEntity::class.java).query()
            .equal(MessageEntity_.messageId, messageId)
            .build()
            .use { it.find() }
            .firstOrNull()
    }

    override fun findConversationByKey(conversationKey: String): ConversationEntity? {
        return boxStore.boxFor(ConversationEntity::class.java).query()
            .equal(ConversationEntity_.conversationKey, conversationKey, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .use { it.findFirst() }
    }

    /**
     * Matches any of the given keys exactly, case included; the results follow no requested order.
     */
    override fun findConversationsByKeys(vararg conversationKey: String): List<ConversationEntity> {
        return boxStore.boxFor(ConversationEntity::class.java).query()
            .`in`(
                ConversationEntity_.conversationKey,
                arrayOf(*conversationKey),
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .build()
            .find()
    }

    /**
     * Emits the message list of the first matching conversation as a copied list, or an empty list
     * while no conversation with that key exists.
     */
    override fun getMessagesLiveData(conversationKey: String): LiveData<List<MessageEntity>> {
        return queryConversationLiveData(conversationKey).map { list ->
            list.firstOrNull()?.messages?.toList() ?: emptyList()
        }
    }

    /**
     * distinctBy keeps the first entity per messageId: ids 5, 7, 5 become 5, 7 before the task
     * gets them.
     */
    override fun saveMessages(vararg messages: MessageEntity) {
        taskExecutor.launch(
            SaveMessagesAction(
                messages.distinctBy { it.messageId },
                mutex
            )
        )
    }

    override fun deleteConversation(key: String) = taskExecutor.launch(
        DeleteConversationTask(
            key,
            mutex
        )
    )

    override fun clearConversationMessages(key: String) = taskExecutor.launch(
        ClearMessagesAction(
            key,
            mutex
        )
    )

    override fun clearAllConversations() = taskExecutor.launch(
        ClearMessagesProcessor(
            mutex
        )
    )

    override fun deleteMessage(messageId: Long) = taskExecutor.launch(
        DeleteMessageTask(
            messageId,
            mutex
        )
    )

    /**
     * Duplicates by conversationKey are dropped, keeping the first occurrence.
     */
    override fun saveConversations(vararg conversationArray: ConversationEntity) {
        taskExecutor.launch(
            AddConversationAction(
                conversationArray.distinctBy { it.conversationKey },
                mutex
            )
        )
    }

    /**
     * Picks the conversation with the largest selector value and returns its versionId. With
     * selector updateTime and rows (updateTime 10, version 3) and (20, 8), the result is 8; no
     * conversations gives 0.
     */
    override fun getConversationVersionId(selector: (ConversationEntity) -> Long): Long {
        return conversationQuery.find().maxByOrNull(selector)?.versionId ?: 0L
    }

    /**
     * Search entries are deduplicated by messageId before SaveSearchesTask stores them.
     */
    override fun insert(vararg searchArray: SearchEntity) {
        taskExecutor.launch(
            SaveSearchesTask(
                searchArray.distinctBy { it.messageId },
                mutex
            )
        )
    }


    /**
     * Runs on Dispatchers.IO in GlobalScope, so the work is not tied to any caller's lifecycle;
     * the returned Job is the only handle for cancelling it. Both callbacks are invoked on that
     * background thread.
     */
    override fun fetchMessages(
        userId: Int,
        versionId: Long,
        fetchType: MessageFetchType,
        strategyCallback: ((StrategyStatus) -> Unit)?,
        listCallback: (List<MessageBean>) -> Unit
    ): Job = GlobalScope.launch(Dispatchers.IO) {
        // A user's chat is stored under the user id as its conversation key.
        val key = userId.toString()
        val conversation = findConversationByKey(key)
        // A chat not stored yet is asked for as a normal one.
        val contactType = conversation?.conversationType?.takeIf { it >= 0 } ?: ConversationContactType.NORMAL.value
        val bean = try {
            ApiRequester.service(MessageService::class.java)
                .fetchMessages(ApiV2MessageFetchParam(userId, versionId, fetchType.value, contactType))
        } catch (e: Exception) {
            // Cancellation is rethrown so that cancelling the Job stops the coroutine instead of
            // being reported as a network error.
            if (e is CancellationException) throw e
            AppLog.error(formatLogMessage("ImRepo fetchMessages $userId failed: $e"))
            null
        }
        // On a failed call or a nonzero errorCode only NETWORK_ERROR is reported; listCallback is
        // not called.
        if (bean == null || bean.errorCode != 0) {
            strategyCallback?.invoke(StrategyStatus.NETWORK_ERROR)
            return@launch
        }
        // A message that does not parse is left out of the page.
        val messages = bean.msgs.mapNotNull { raw ->
            try {
                getGson().fromJson(raw, MessageBean::class.java)
            } catch (e: Exception) {
                null
            }
        }
        if (messages.isNotEmpty()) {
            val entities = messages.map { it.toMessageEntity() }
            if (conversation != null) {
                // Stored through the conversation, whose message list getMessagesLiveData reads;
                // the save reuses the ids of messages already stored.
                conversation.messages.addAll(entities)
                saveConversations(conversation)
            } else {
                // Without a stored conversation the messages are saved on their own.
                saveMessages(*entities.toTypedArray())
            }
        }
        // IDLE means more pages can be fetched and EMPTY that the server has none left; an empty
        // page still reaches listCallback.
        strategyCallback?.invoke(if (bean.hasMore()) StrategyStatus.IDLE else StrategyStatus.EMPTY)
        listCallback(messages)
    }
}
