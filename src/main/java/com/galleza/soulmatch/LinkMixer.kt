/*
 * Runs a single audio push session for a Link and reports its progress to a MixerListener. start
 * either builds a new MixerSession around a TrackVideoManager or merges the incoming link into the
 * current one. It then reapplies the stored mute and speaker flags, starts sending, and polls
 * voice power every 500 ms on the main thread. stop releases the player and clears the polling and
 * the mute flag, but keeps the speaker choice. The player sends its events back through
 * onVideoEvent because this object registers itself as the player's listener.
 */
package com.galleza.soulmatch

import android.content.Context
import android.os.RemoteException
import com.galleza.soulmatch.link.service.Link
import com.wellara.tracker.TrackVideoManager
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEvent
import com.quavatro.meelivevideo.VideoManager
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class LinkMixer internal constructor(
        val callback: MixerListener) : VideoEvent.EventListener {

    private var mixer: MixerSession? = null

    private var speaker: Boolean = false

    private var muted: Boolean = false

    private val subscriptions by lazy { CompositeSubscription() }

    override fun onVideoEvent(event: Int) {
        when (event) {
            // Event 2 forwards the player's audio record sid, or -1 when there is no session or
            // player.
            2 -> callback.onCodeReceived(mixer?.player?.audioRecordSid ?: -1)
            4096 -> callback.onDismissed()
        }
    }

    @Throws(RemoteException::class)
    internal fun start(uid: Long, link: Link?) {
        AppLog.debug( "LinkMixer.start():$uid， $link")
        // A null link returns before any session or polling is touched.
        link ?: return

        // Inside run, this is the current session; a session whose player is null is rebuilt the
        // same way as a missing one.
        mixer.run {
            if (this == null || player == null) {
                //创建连麦推流的player
                val context: Context = GlobalContext.getAppContext()
                val manager: VideoManager = TrackVideoManager(context)
                manager.setAudioEncodeType(1)
                //设置状态监听
                manager.setEventListener(this@LinkMixer)
                mixer = MixerSession(link, manager)
                // The second argument to onLinkAdded is 1 for a newly created session and 2 when
                // the link was merged into an existing one.
                callback.onLinkAdded(link, 1)
            } else {
                mixer?.link?.also {
                    LinkUtils.merge(it, link)
                }
                callback.onLinkAdded(mixer?.link, 2)
            }
        }
        // Mute and speaker are stored even without a session, so flags set before start reach the
        // player here.
        setMuted(muted)
        mixer?.player?.enableLinkMode(true, true)
        mixer?.player?.startSend(link.mix, false)
        setSpeaker(speaker)
        callback.onDismissed()
        // Polling is created only when none is active, so repeated start calls do not stack
        // timers; the lambda keeps the link from the call that created it.
        if (!subscriptions.hasSubscriptions() || subscriptions.isUnsubscribed) {
            subscriptions.clear()
            subscriptions.add(Observable.interval(500, 500, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { callback.onVoicePower(link, mixer?.player?.voicePower ?: 0) }
                    .subscribe(DefaultSubscriber("定时检查推流声音失败")))
        }
    }

    internal fun stop(
            type: Int = -1) {
        AppLog.debug( "LinkMixer.stop():$type")

        // clear unsubscribes the poll but leaves the CompositeSubscription reusable, so a later
        // start can add a new timer.
        subscriptions.clear()
        mixer?.player?.apply {
            if (isSending) {
                stopMusic()
                stopSend()
            }
            setUseSpeaker(false)
            // The listener is detached before release so no further events reach this object.
            setEventListener(null)
            finalRelease()
            release()
        }
        mixer = null
        // Only muted is reset; speaker survives stop and is reapplied on the next start.
        muted = false
    }

    internal fun setMuted(mute: Boolean) {
        AppLog.debug( "LinkMixer.mute():$mute")
        muted = mute
        mixer?.player?.setAudioMute(mute)
    }

    internal fun setSpeaker(speaker: Boolean) {
        AppLog.debug( "LinkMixer.speaker():$speaker")
        this.speaker = speaker
        mixer?.player?.setUseSpeaker(speaker)
    }
}
