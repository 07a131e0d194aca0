/*
 * Keeps one video player per remote link. addLink starts a player for a new link or merges into
 * the entry that already has an equal link, and removeLink and clear stop and release players,
 * with results reported to the DrawerListener. The player list is guarded by a ReentrantLock, so
 * the nested locking in addLink is allowed. Volume and audio SID are stored in fields and applied
 * both to existing players and to each new one. After addLink runs, an Rx interval reads every
 * player's voice power every 500 ms and delivers it on the main thread until clear() stops it.
 */
package com.galleza.soulmatch

import android.os.RemoteException
import com.galleza.soulmatch.link.service.Link
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEvent
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class LinkDrawer(val callback: DrawerListener) :
    VideoEvent.EventListener {

    /**
     * Guarded by lock; each entry pairs a link with the player that plays its draw stream.
     */
    private val players = arrayListOf<LinkPlayer>()
    /**
     * Holds at most one polling subscription at a time; clear() empties it so the next addLink
     * starts polling again.
     */
    private val subscriptions by lazy { CompositeSubscription() }
    private val lock = ReentrantLock()
    /**
     * Last requested volume, applied to a new player right after addLink; clear() resets it to 1.
     */
    private var volume: Float = 1.0f
    /**
     * Stays -1 until setAudioSid is called; it is passed to each new player before start().
     */
    private var audioSid: Int = -1

    override fun onVideoEvent(event: Int) {}

    @Throws(RemoteException::class)
    fun addLink(user: Long, link: Link?) {
        AppLog.debug("LinkDrawer.add():$user, $link")
        if (link != null) {
            lock.withLock {
                // Links are matched with ==, so the equality of Link decides between a merge and a
                // new player.
                players.firstOrNull { it.link == link }.let { player ->
                if (player == null) {
                    // The player is built and started under the lock, so an equal link cannot get
                    // a second player.
                    val context = GlobalContext.getAppContext()
                    val newPlayer = createVideoPlayer(context).apply {
                        setAudioSID(audioSid)
                        setEventListener(this@LinkDrawer)
                        setStreamUrl(link.draw, false)
                        start()
                    }
                    lock.withLock {
                        players += LinkPlayer(link, newPlayer)
                    }
                    callback.onLinkError(link, 1)
                } else {
                    // An equal link is merged into the existing entry's link, and code 2 is
                    // reported instead of 1.
                    LinkUtils.merge(player.link, link)
                    callback.onLinkError(player.link, 2)
                }
                }
            }
            // Reapplies the stored volume so the new player plays at the same level as the others.
            setVolume(volume)
            // Keeps a single poller: returns if one is already running.
            if (subscriptions.hasSubscriptions() && !subscriptions.isUnsubscribed) {
                return
            }
            subscriptions.clear()
            // Polls the voice power of every playing stream every 500 ms
            val subscription = Observable
                .interval(500L, 500L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.computation())
                .flatMap {
                    // The list is copied under the lock, so the emission iterates a snapshot while
                    // add, remove or clear change the list.
                    val cloned = lock.withLock {
                        players.toMutableList()
                    }
                    Observable.from(cloned)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { player ->
                    callback.onVoicePowerChanged(player.link, player.player.voicePower)
                }
                .subscribe(DefaultSubscriber("定时检查拉流声音失败"))
            subscriptions.add(subscription)
        }
    }

    @Throws(RemoteException::class)
    fun removeLink(link: Link?) {
        AppLog.debug("LinkDrawer.remove():$link")
        if (link != null) {
            val removed = lock.withLock {
                val found = players.firstOrNull { it.link == link }
                found?.let {
                    it.player.setVolume(0f)
                    it.player.setEventListener(null)
                    if (it.player.isPlaying) {
                        it.player.stop()
                    }
                    it.player.release()
                    players.remove(it)
                }
                found
            }
            // Called even when no player matched, and then with a null link.
            callback.onLinkError(removed?.link, 3)
        }
    }

    fun clear() {
        AppLog.debug("LinkDrawer.clear():${players.size}")
        // Stops the voice-power poller; the next addLink starts a new one.
        subscriptions.clear()
        lock.withLock {
            players.forEach {
                it.player.setVolume(0f)
                it.player.setEventListener(null)
                if (it.player.isPlaying) {
                    it.player.stop()
                }
                it.player.release()
            }
            players.clear()
        }
        volume = 1f
    }

    fun setVolume(volume: Float) {
        AppLog.debug("LinkDrawer.volume():$volume")
        this.volume = volume
        lock.withLock {
            if (players.isEmpty()) {
                return
            }
            players.forEach { it.player.setVolume(volume) }
        }
    }

    fun setAudioSid(audioSid: Int) {
        AppLog.debug("LinkDrawer.sid():$audioSid")
        this.audioSid = audioSid
        lock.withLock {
            players.forEach { it.player.setAudioSID(audioSid) }
        }
    }

    fun getUserNames(): String {
        val buffer = StringBuffer()
        lock.withLock {
            players.forEach {
                buffer.append(it.link.user.nick)
                buffer.append(",")
            }
        }
        // Drops the trailing comma: nicks a and b give "a,b", and no players give an empty string.
        if (buffer.isNotEmpty()) {
            buffer.deleteCharAt(buffer.length - 1)
        }
        return buffer.toString()
    }

}
