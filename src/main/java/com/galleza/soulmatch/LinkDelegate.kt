/*
 * Bridges app code to the link service over Android Messengers. connect() sets the started flag
 * and launches the service, and onServiceConnected wraps the binder, subscribes to link-change
 * events and flushes messages queued while unbound. Outgoing requests are built as Messages tagged
 * with a what code and passed through sendMessage, which moves to the main thread, attaches the
 * reply messenger and either sends or queues each one. Replies arrive in handleMessage and are
 * forwarded to LinkCallback. Each link-change event first runs syncLinks, which asks the service
 * to remove links that have vanished, then updateLinks, which adds other users to the drawer and
 * starts the mixer for the logged-in user.
 */
package com.galleza.soulmatch

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.galleza.soulmatch.link.model.LinkChangeMessage
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.link.service.LinkService
import com.quavatro.ingkee.network.http.DefaultSubscriber
import okhttp3.internal.toHexString
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

/**
 * 链接代理
 */
class LinkDelegate constructor(private val linkCallback: LinkCallback)
    : ServiceConnection,
        Handler.Callback {

    /**
     * Guards pendingMessages and the step of setting serviceMessenger and then flushing the queue.
     * It must be reentrant because onServiceConnected holds it while subscribeLinkChanges calls
     * sendMessage on the same thread.
     */
    private val lock = ReentrantLock()
    private var serviceMessenger: Messenger? = null
    /**
     * Holds messages sent before the service is bound. They are replayed in insertion order on
     * connect and thrown away on disconnect.
     */
    private val pendingMessages: MutableList<Message> = ArrayList<Message>()
    /**
     * Holds the link list from the last syncLinks call, so links missing from the next list can be
     * found.
     */
    private val currentLinks: MutableList<Link> = mutableListOf()
    /**
     * While false, sendMessage drops every message. connect() sets it and disconnect() clears it.
     */
    private val started = AtomicBoolean(false)
    /**
     * First accessed inside sendMessage's main-thread branch, so its Handler is bound to the main
     * looper and handleMessage runs there.
     */
    private val replyMessenger by lazy { Messenger(Handler(this)) }
    private val subscriptions = CompositeSubscription()

    override fun onServiceDisconnected(name: ComponentName?) {
        AppLog.debug("LinkDelegate.onServiceDisconnected():$name")
        unsubscribeLinkChanges()
        serviceMessenger = null
        lock.lock()
        // Queued messages are discarded rather than kept for the next binding.
        pendingMessages.clear()
        lock.unlock()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        AppLog.debug("LinkDelegate.onServiceConnected():$name, $service")
        if (service != null) {
            lock.lock()
            serviceMessenger = Messenger(service)
            // 订阅链接变化
            subscribeLinkChanges()
            // serviceMessenger is set before subscribeLinkChanges, so the what=1 message it sends
            // goes out directly, ahead of the queued messages replayed here.
            pendingMessages.forEach {
                serviceMessenger?.send(it)
            }
            pendingMessages.clear()
            lock.unlock()
        }
    }

    fun connect() {
        AppLog.debug("LinkDelegate.connect():" + isConnected)
        started.set(true)
        if (!isConnected) {
            // Binding is asynchronous, so messages sent before onServiceConnected runs are queued.
            LinkService.ServiceLauncher.start(this)
        }
    }

    fun disconnect() {
        AppLog.debug("LinkDelegate.disconnect():" + isConnected)
        started.set(false)
        if (isConnected) {
            LinkService.ServiceLauncher.stop(this)
        }
        subscriptions.clear()
    }

    val isConnected: Boolean
        get() = serviceMessenger != null

    override fun handleMessage(response: Message?): Boolean {
        response?.also {
            when (it.what) {
                4097 -> {
                    // An arg1 of zero or less also triggers onClose, which runs before onReceive.
                    // onReceive is called for every 4097 reply.
                    if (it.arg1 <= 0) {
                        linkCallback.onClose()
                    }
                    linkCallback.onReceive()
                }
                4098 -> linkCallback.onLinkStatus(it.obj as Link, it.arg1)
                4099 -> linkCallback.onLinkResult(it.obj as Link, it.arg1)
            }
        }
        // Every message counts as handled, including unknown what codes and a null message.
        return true
    }

    fun sendMessage(msg: Message) {
        if (!started.get()) return
        // Off the main thread, the call is re-posted to the main thread and runs again from the
        // top, so the started check is repeated there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker().schedule { sendMessage(msg) }
        } else {
            msg.replyTo = replyMessenger
            lock.lock()
            if (isConnected) {
                try {
                    serviceMessenger?.send(msg)
                } catch (e: RemoteException) {
                    // A failed send is only logged. The message is neither queued nor retried.
                    AppLog.debug("LinkDelegate.sendMessage():" + e)
                }
            } else {
                // When unbound, the message is queued and the service is started. The queue is
                // sent once onServiceConnected runs.
                pendingMessages.add(msg)
                connect()
            }
            lock.unlock()
        }
    }

    /**
     * 订阅链接变化
     */
    private fun subscribeLinkChanges() {
        // Only successful events with a non-empty user list get through. For each one, syncLinks
        // runs before updateLinks, both on the main thread.
        subscriptions.add(LinkManagerHolder.instance()
                .observeType(LinkChangeMessage::class.java)
                .filter { it.success() && it.users.isNotEmpty() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { syncLinks(System.currentTimeMillis(), it.users) }
                .doOnNext { updateLinks(it.version, it.users) }
                .subscribe(DefaultSubscriber("receiver link change.")))

        val message = Message.obtain()
        message.what = 1
        sendMessage(message)
    }

    private fun unsubscribeLinkChanges() {
        subscriptions.clear()
        val message = Message.obtain()
        message.what = 2
        sendMessage(message)
    }

    fun sendSessionPause() {
        val message = Message.obtain()
        message.what = 3
        sendMessage(message)
    }

    /**
     * Drops the service's pending work and its mixer and drawer links.
     */
    fun pauseSession() {
        val message = Message.obtain()
        message.what = 5
        sendMessage(message)
    }

    fun sendSessionEnd() {
        val message = Message.obtain()
        message.what = 4
        sendMessage(message)
    }

    /**
     * 同步链接，主要是结束链接
     */
    fun syncLinks(timeout: Long, links: List<Link>) {
        // Here timeout is the current wall-clock time in milliseconds, as subscribeLinkChanges
        // passes it.
        linkCallback.onTimeout(timeout)
        if (currentLinks.isNotEmpty()) {
            val removeList = ArrayList<Link>()
            for (link in currentLinks) {
                // Membership relies on Link equality. For example, current [A,B] and new [B,C]
                // sends a remove for A only, and currentLinks becomes [B,C].
                if (!links.contains(link)) removeList.add(link)
            }
            for (left in removeList) {
                removeFromDrawer(left)
            }
            currentLinks.clear()
        }
        currentLinks.addAll(links)
    }

    /**
     * 链接变化
     */
    fun updateLinks(timeout: Long, users: List<Link>) {
        AppLog.debug("LinkDelegate.updateLink():" + users.toString())
        linkCallback.onTimeout(timeout)
        //排序，自己排在最后
        val sorted = users.sortedWith(compareBy<Link> { if (it.uid == UserManager.ins().loginUid) 1 else -1 })
        // Reading sorted[0] requires a non-empty list. The subscription filter guarantees this,
        // but direct callers must too. The stable sort keeps the other users' order and moves the
        // login user last, so drawer adds are handled before startMixer.
        AppLog.debug("LinkDelegate.updateLink():" + sorted[0].uid)
        val draw = Observable.from(sorted)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { info ->
                    if (info.uid != UserManager.ins().loginUid) {
                        addToDrawer(info)
                    } else {
                        startMixer(info)
                    }
                }
                .subscribe(DefaultSubscriber("update link error."))
        // Each call adds another subscription, which stays until subscriptions is cleared on
        // disconnect or unsubscribe.
        subscriptions.add(draw)
    }

    /**
     * 开始混音
     */
    fun startMixer(info: Link) {
        val duration = linkCallback.duration
        AppLog.debug("LinkDelegate.mixerStart():" + info.uid + ", "+ duration.toHexString())
        val message = Message.obtain()
        message.what = 257
        // The 64-bit duration is split across the two Int args. For example, 0x1_00000005 gives
        // arg1 = 1 and arg2 = 5. A low half of 0x80000000 or more becomes a negative arg2, so the
        // receiver has to mask it back to unsigned.
        message.arg1 = (duration shr 32).toInt()
        message.arg2 = (duration and 0xFFFFFFFFL).toInt()
        message.obj = info
        sendMessage(message)
    }

    /**
     * 麦克风静音
     * @param mute 是否静音
     */
    fun setMixerMute(mute: Boolean) {
        AppLog.debug("LinkDelegate.mixerMute():" + mute)
        val message = Message.obtain()
        message.what = 258
        message.arg1 = if (mute) 1 else 0
        sendMessage(message)
    }

    /**
     * 设置扬声器
     */
    fun setMixerSpeaker(mute: Boolean) {
        AppLog.debug("LinkDelegate.mixerSpeaker():" + mute)
        val message = Message.obtain()
        message.what = 259
        // arg1 is 1 when the flag is true and 0 otherwise, the same encoding setMixerMute uses.
        message.arg1 = if (mute) 1 else 0
        sendMessage(message)
    }

    /**
     * 添加链接
     */
    fun addToDrawer(info: Link) {
        val duration = linkCallback.duration
        AppLog.debug("LinkDelegate.drawerAdd():" + info.uid + ", "+ duration.toHexString())
        val message = Message.obtain()
        message.what = 513
        // Uses the same high/low split of duration as startMixer.
        message.arg1 = (duration shr 32).toInt()
        message.arg2 = (duration and 0xFFFFFFFFL).toInt()
        message.obj = info
        sendMessage(message)
    }

    /**
     * 移除链接
     */
    fun removeFromDrawer(info: Link) {
        val message = Message.obtain()
        message.what = 514
        message.obj = info
        sendMessage(message)
    }

    companion object
}
