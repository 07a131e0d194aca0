/*
 * Drives ImCenter, GiftSender, VoiceContentLambda and MessageStrategy against a local DevServer
 * named in ServerConfig, switching the signed-in user to play both sides of a chat. Each send is
 * followed by a loop that sleeps and idles the Robolectric main looper, so results posted to the
 * main thread can arrive. MessageStrategy is fed stub repositories, and one test reaches its
 * private merge by reflection. Each server test stops its server and clears the base URL before it
 * ends.
 */
package com.galleza.soulmatch

import android.os.Looper
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.http.ApiV2MessageFetchBean
import com.galleza.soulmatch.http.ApiV2MessageFetchParam
import com.galleza.soulmatch.http.MessageFetchType
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import com.galleza.soulmatch.strategy.MessageMergeType
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.SearchEntity
import com.google.gson.JsonObject
import com.quavatro.ingkee.entity.account.LoginResultModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A send the server refuses, or that reaches no server, ends in onError and never in onSuccess;
 * the replies of an exchange sent through the app raise the intimacy that the contact list shows;
 * a gift from the chat's gift wall is a gift message in both users' chat; a voice take is uploaded
 * and its URL reaches the peer, or it stays with its tip when the upload fails.
 */
@RunWith(RobolectricTestRunner::class)
class MessageSendTest {

    /**
     * Sends an empty message to user 0 and reports the outcome: the bean onError received (null if
     * none) and whether onError ran at all. A call to onSuccess fails the test.
     */
    private fun send(): kotlin.Pair<ApiV2MessageSendBean?, Boolean> {
        var error: ApiV2MessageSendBean? = null
        var failed = false
        var succeeded = false
        val job: Job = ImCenter.sendMessage(MessageBean(receiverUserId = 0), IMMessageContent(), "",
            { succeeded = true }, { error = it; failed = true })
        // Polls the send's Job for up to 500 × 10 ms, idling the main looper each time so
        // callbacks posted there run. Once the Job completes, the remaining iterations return at
        // once, since return@repeat only ends the current one.
        repeat(500) {
            if (job.isCompleted) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(false, succeeded)
        return error to failed
    }

    @Test
    fun refusedAndUnreachableSendsFail() {
        val server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        val (refused, failed) = send()
        assertEquals(true, failed)
        assertEquals(true, refused!!.errorCode != 0 && refused.errorCode != 5005)
        server.stop()

        // The base URL still points at the stopped server, so this send reaches nothing and
        // onError runs with no bean.
        val (none, unreachable) = send()
        assertEquals(true, unreachable)
        assertNull(none)
        ServerConfig.getInstance().setBaseUrl(null)
    }

    /**
     * Switches the signed-in user in this order: logout, login with session "s" plus the uid, then
     * AtomManager's identity sync.
     */
    private fun loginAs(uid: Int) {
        UserManager.getInstance().logout()
        UserManager.getInstance().login(LoginResultModel().apply { this.uid = uid; session = "s$uid" })
        AtomManager.getInstance().syncIdentity()
    }

    /**
     * Reads page 1 of the signed-in user's intimacy contacts as (uid, intimacy text) pairs; a
     * response without data fails the test at data!!.
     */
    private fun contacts() = runBlocking {
        ApiRequester.service(UserIntimacyApi::class.java).getIntimacyContactList(1)
    }.data!!.list.map { it.user.uid to it.intimacy }

    @Test
    fun repliesRaiseTheIntimacyThatTheContactListShows() {
        val server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        // 10 writes, 20 answers twice, 10 answers again: two replies.
        for (from in intArrayOf(10, 20, 20, 10)) {
            loginAs(from)
            var sent = false
            // 30 - from picks the other side, so 10 sends to 20 and 20 sends to 10. The loop
            // therefore sends 10→20, 20→10, 20→10, 10→20.
            ImCenter.sendMessage(MessageBean(type = 1, receiverUserId = 30 - from), IMMessageContent(), "", { sent = true }, {})
            repeat(500) {
                if (sent) return@repeat
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(true, sent)
        }
        // User 10 is still signed in after the loop and sees 20 at "2℃"; user 30, who took no
        // part, gets an empty list.
        assertEquals(listOf(20 to "2℃"), contacts())
        loginAs(30)
        assertEquals(emptyList<Any>(), contacts())
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    @Test
    fun aGiftFromTheChatsWallIsAGiftMessageInBothUsersChat() {
        val server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        // Gift 7 costs 30 gold and user 10 holds 40, enough for the one gift sent below.
        server.table("gifts")["7"] = JsonObject().apply { addProperty("id", 7); addProperty("name", "Rose"); addProperty("gold", 30) }
        server.table("wallets")["10"] = JsonObject().apply { addProperty("gold", 40) }
        loginAs(10)
        var sent = false
        GiftSender.sendGifts(intArrayOf(20), GiftBean(id = 7, name = "Rose", gold = 30).apply { num = 1; buzId = 1 }, { sent = true })
        repeat(500) {
            if (sent) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(true, sent)
        // Each side fetches its chat with the other and must see exactly one message, of GIFT type
        // with gift id 7.
        for ((user, peer) in listOf(10 to 20, 20 to 10)) {
            loginAs(user)
            val msgs = runBlocking {
                ApiRequester.service(MessageService::class.java).fetchMessages(ApiV2MessageFetchParam(peer, 0, "forword", 0))
            }.msgs.map { getGson().fromJson(it, MessageBean::class.java) }
            assertEquals(listOf(MessageType.GIFT.value to 7), msgs.map { it.type to it.getParsedContent().giftContent.giftId })
        }
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /** The chat's voice send (MessageStrategy.sendVoiceAudio, less its ObjectBox store). */
    @Test
    fun aVoiceTakeIsUploadedAndReachesThePeerOrIsKeptWithItsTip() {
        val server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        loginAs(20)
        // A 64-byte take holding bytes 0 to 63; its length is compared below with the download
        // from the uploaded URL.
        val take = java.io.File.createTempFile("take", ".voc").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val (uploaded, content) = VoiceContentLambda(take.path, 3)()
        assertEquals(true, uploaded)
        var sent = false
        ImCenter.sendMessage(MessageBean(type = MessageType.VOICE.value, receiverUserId = 10), content, "", { sent = true }, {})
        repeat(1000) {
            if (sent) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        loginAs(10)
        // As the receiver, 10 fetches its chat with 20. single() fails unless there is exactly one
        // message, and that message's audio URL must serve all 64 bytes.
        val voice = runBlocking {
            ApiRequester.service(MessageService::class.java).fetchMessages(ApiV2MessageFetchParam(20, 0, "forword", 0))
        }.msgs.map { getGson().fromJson(it, MessageBean::class.java).getParsedContent().audio_content }.single()
        assertEquals(3, voice.duration)
        assertEquals(64, OkHttpClient().newCall(Request.Builder().url(voice.url).build()).execute().use { it.body!!.bytes().size })
        server.stop()
        // With the server stopped the upload fails: the flag is false and the content carries the
        // failure tip.
        val (failed, kept) = VoiceContentLambda(take.path, 3)()
        assertEquals(false, failed)
        assertEquals("语音上传失败，请重试", kept.tips)
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
    }

    @Test
    fun twoUnsentMessagesGoBeforeTheServerMessageCreatedAfterThem() {
        fun stored(id: Long, json: String) = MessageEntity().apply { messageId = id; rawString = json }
        val unsent = listOf(MessageBean(msgId = -1, createTime = 100, content = "{}"), MessageBean(msgId = -2, createTime = 150, content = "{}"))
        // The row with id -7 holds one JSON list of both unsent messages, created at 100 and 150.
        // Server messages 1 and 2 were created at 200 and 300.
        val entities = listOf(stored(-7, unsent.toJsonString()),
            stored(1, MessageBean(msgId = 1, createTime = 200, content = "{}").toJsonString()),
            stored(2, MessageBean(msgId = 2, createTime = 300, content = "{}").toJsonString()))
        // A repository whose message LiveData already holds those rows and whose writes and
        // fetches do nothing, so only the stored rows shape the list.
        val repo = object : MessageRepository {
            override fun getMessagesLiveData(conversationKey: String): LiveData<List<MessageEntity>> = MutableLiveData(entities)
            override fun saveMessages(vararg messages: MessageEntity) {}
            override fun insert(vararg searchArray: SearchEntity) {}
            override fun clearConversationMessages(key: String) = Job()
            override fun fetchMessages(userId: Int, versionId: Long, fetchType: MessageFetchType,
                strategyCallback: ((StrategyStatus) -> Unit)?, listCallback: (List<MessageBean>) -> Unit) = Job()
        }
        val chat = MessageStrategy(7, repo, null)
        repeat(500) {
            if (chat.messageLiveData.value != null) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The list row expands into -1 and -2 in their own order, ahead of 1 and 2, which were
        // created after them.
        assertEquals(listOf(-1L, -2L, 1L, 2L), chat.messageLiveData.value!!.map { it.msgId })
    }

    @Test
    fun twoFetchesFinishingTogetherKeepEachOthersMessages() {
        val repo = object : MessageRepository {
            override fun getMessagesLiveData(conversationKey: String): LiveData<List<MessageEntity>> = MutableLiveData(emptyList())
            override fun saveMessages(vararg messages: MessageEntity) {}
            override fun insert(vararg searchArray: SearchEntity) {}
            override fun clearConversationMessages(key: String) = Job()
            override fun fetchMessages(userId: Int, versionId: Long, fetchType: MessageFetchType,
                strategyCallback: ((StrategyStatus) -> Unit)?, listCallback: (List<MessageBean>) -> Unit) = Job()
        }
        val chat = MessageStrategy(7, repo, null)
        repeat(500) {
            if (chat.messageLiveData.value != null) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // the first page and a history page come back before the main thread runs again; they are
        // merged here as the fetch callbacks do, apart from ImCenter's queue, which other tests share
        val merge = MessageStrategy::class.java.getDeclaredMethod("mergeNetMessages", MessageMergeType::class.java, List::class.java)
        merge.isAccessible = true
        merge.invoke(chat, MessageMergeType.FIRST, listOf(MessageBean(msgId = 1, versionId = 10, createTime = 100, content = "{}")))
        // The history message (version 5, created at 50) is older than the first page's (version
        // 10, created at 100), so it is expected first.
        merge.invoke(chat, MessageMergeType.HISTORY, listOf(MessageBean(msgId = 2, versionId = 5, createTime = 50, content = "{}")))
        // Both merges were issued back to back without idling the main looper. The pause and the
        // loop below give their results time to reach messageLiveData.
        Thread.sleep(300)
        repeat(500) {
            if (chat.messageLiveData.value!!.size == 2) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(2L, 1L), chat.messageLiveData.value!!.map { it.msgId })
    }

    @Test
    fun aFetchWhoseNextMessageIdIsBeyondTheIntRangeIsRead() {
        // 3000000000 is above Int.MAX_VALUE (2147483647), so Gson can read it only into a Long
        // field; an Int field would make the parse throw.
        val page = getGson().fromJson("""{"dm_error":0,"error_msg":"","next_msg_id":3000000000,""" +
            """"next_version_id":1,"has_more":0,"msgs":[]}""", ApiV2MessageFetchBean::class.java)
        assertEquals(3000000000L, page.nextMsgId)
    }
}
