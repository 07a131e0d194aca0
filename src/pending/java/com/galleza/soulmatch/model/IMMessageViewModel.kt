/*
 * Keeps the message list for one conversation and tells the UI when it changes. first fixes the
 * peer and asks IMMessageModel for the first page, and history asks for older pages. Results come
 * back through updateBy: FIRST replaces the list, HISTORY prepends and NEXT appends.
 * appendOrUpdate and deleteBy make single-message changes. Each change posts the matching
 * Requester ordinal on notify. The push observer fetches the next page for the current peer;
 * onCleared detaches it from PushLiveBus.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.business.push.event.PushLiveBus
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.http.IMMessageModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.UserManager

class IMMessageViewModel : BaseViewModel() {

    private val messageModel = IMMessageModel(this)

    var user: LiveData<UserModel>? = null
    /**
     * Stays 0 until first() runs; while it is 0, the peer checks in updateBy, appendOrUpdate and
     * push accept every peer.
     */
    private var peer: Long = 0
    /**
     * Carries the Requester ordinal of the last change, so observers can tell a full reload from
     * an append.
     */
    val notify = MutableLiveData<Int>()

    /**
     * Older pages are inserted at the front and newer ones at the end; messages() depends on this
     * order to work out headers.
     */
    private val list: MutableList<IMMessage> = mutableListOf()
    var next_version_id: Long = 0
    var last_msgid: Long = 0
    var next_msgid: Long = 0
    val map: MutableSet<Long> = mutableSetOf()

    override fun onCleared() {
        PushLiveBus.get().observe.removeObserver(push)
        super.onCleared()
    }

    val push: Observer<PushModel?> = object : Observer<PushModel?> {
        override fun onChanged(push: PushModel?) {
            if (push != null) {
                val p = push.peerid
                val s = push.sender
                val i = peer
                val u = UserManager.ins().uid
                AppLog.debug("IMMessageViewModel.onPush():$p;$s = $i;$u")
                // Ignore pushes for other conversations and echoes of our own messages
                if (peer > 0 && peer.toInt() != push.peerid) {
                    return
                }
                if (push.sender == UserManager.ins().uid) {
                    return
                }
                AppLog.debug("IMMessageViewModel.next():$peer")
                // Requests the next page; the result comes back through updateBy with the NEXT
                // type.
                messageModel.nextCallback(peer)
            }
        }

    }

    /**
     * Stamps the current user as sender and the peer's current user value, which is null if user
     * is unset, before handing off; image, voice, gift, resend, read and delete do the same.
     */
    fun text(message: IMMessage) {
        message.me = UserManager.ins().user
        message.user = user?.value
        messageModel.textCallback(message)
    }

    fun image(message: IMMessage) {
        message.me = UserManager.ins().user
        message.user = user?.value
        messageModel.imageCallback(message)
    }

    fun voice(message: IMMessage) {
        message.me = UserManager.ins().user
        message.user = user?.value
        messageModel.voiceCallback(message)
    }

    fun gift(message: IMMessage) {
        message.me = UserManager.ins().user
        message.user = user?.value
        messageModel.giftCallback(message)
    }

    fun resend(message: IMMessage) {
        message.me = UserManager.ins().user
        message.user = user?.value
        messageModel.resend(message)
    }

    fun read(message: IMMessage) {
        // Messages already marked read are not sent to markRead again.
        if (message.has_read == 1) return
        message.me = UserManager.ins().user
        message.user = user?.value
        messageModel.markRead(message)
    }

    fun delete(message: IMMessage) {
        // delete_flag 1 means already deleted; such messages are also hidden by messages().
        if (message.delete_flag == 1) return
        message.me = UserManager.ins().user
        message.user = user?.value
        messageModel.delete(message)
    }

    /**
     * Builds the display list and mutates the stored messages in place. A header is shown when
     * more than 300 seconds passed since the previous visible message. Example: times 1000, 1200
     * and 1600 give headers true (1000 − 0), false (200) and true (400).
     */
    fun messages(): List<IMMessage> {
        val threshold = 300
        var last = 0L
        return list.filter { it.delete_flag != 1 }
                .mapIndexed { _, it ->
                    // Timestamps with more than 10 digits are in milliseconds
                    if (it.create_time.toString().length > 10) {
                        // Example: 1700000000123 becomes 1700000000. Because the value is written
                        // back, later calls do not divide it again.
                        it.create_time = (it.create_time / 1000)
                    }
                    it.headerFlag = it.create_time - last > threshold
                    last = it.create_time.toLong()
                    // delete_flag 2 keeps the message visible but forces status 2.
                    it.status = if (it.delete_flag == 2) 2 else it.status
                    it.userSource = user
                    it.user = user?.value
                    it.me = UserManager.ins().user
                    it
                }
    }

    /**
     * Excludes both delete flags; type 2 is the image type.
     */
    fun images(): List<IMMessage> {
        return list.filter { it.delete_flag != 1 && it.delete_flag != 2 && it.type == 2 }
    }

    fun first(uid: Int) {
        AppLog.debug("IMMessageViewModel.first():$uid")
        // peer is set before the request so the response passes updateBy's peer check.
        peer = uid.toLong()
        messageModel.firstCallback(uid.toLong())
    }

    /**
     * Leaves peer unchanged, so it relies on first() having set the conversation.
     */
    fun history(uid: Int) {
        AppLog.debug("IMMessageViewModel.history():$uid")
        messageModel.historyCallback(uid.toLong())
    }

    fun updateBy(peer: Long, rsp: List<IMMessage>?, type: Int) {
        AppLog.debug("IMMessageViewModel.updateBy():$peer = ${rsp?.size}")
        rsp ?: return
        if (rsp.isEmpty()) return
        // Drops responses for any other conversation once a peer is set.
        if (this.peer > 0 && this.peer != peer) {
            return
        }
        when {
            // The whole batch goes in at index 0 and keeps its internal order.
            type == IMMessageModel.Requester.HISTORY.ordinal -> list.addAll(0, rsp)
            type == IMMessageModel.Requester.FIRST.ordinal -> {
                list.clear()
                list.addAll(rsp)
            }
            type == IMMessageModel.Requester.NEXT.ordinal -> list.addAll(rsp)
        }
        // postValue delivers on the main thread; several quick posts may reach observers as only
        // the last value.
        notify.postValue(type)
    }

    fun appendOrUpdate(peer: Long, message: IMMessage) {
        AppLog.debug("IMMessageViewModel.appendOrUpdate():$peer = ${message.seq_id}")
        if (this.peer > 0 && this.peer != peer) {
            return
        }
        // Whether an existing entry is replaced depends on IMMessage equality; when nothing
        // matches, the message is appended at the end.
        val idx = list.indexOf(message)
        if (idx >= 0) {
            list[idx] = message
        } else {
            list.add(message)
        }
        notify.postValue(IMMessageModel.Requester.NEXT.ordinal)
    }

    fun deleteBy(message: IMMessage) {
        AppLog.debug("IMMessageViewModel.deleteBy():$peer = ${message.seq_id}")
        // Removes the message only when its user id equals the peer; a message with a null user is
        // left in the list. FIRST is posted so observers redraw the whole list.
        if (peer.toInt() == message.user?.id) {
            list.remove(message)
            notify.postValue(IMMessageModel.Requester.FIRST.ordinal)
        }
    }

}
