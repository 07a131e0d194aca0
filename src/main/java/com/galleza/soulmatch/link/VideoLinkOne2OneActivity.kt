/*
 * Runs one side of a one-to-one video call, from the outgoing or incoming invite through the
 * connected call to its end. onCreate reads the intent extras, builds the model and sends every
 * long-connection message to onLinkMessage. That handler moves the screen from calling or ringing
 * to connected (onConnected) and then to finished (endCall). The flags ended and callConnected
 * make ending and connecting happen once each. onDestroy uses callConnected and videoOn to choose
 * between hanging up a live call and withdrawing an unanswered outgoing one. A weak static
 * reference to the open screen backs the companion's status checks, and the nested listener
 * classes hold the activity to drive camera toggles and the video engine's beauty parameters.
 */
package com.galleza.soulmatch.link

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.galleza.soulmatch.GiftWallController
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.VideoLinkOne2OneModel
import com.galleza.soulmatch.WalletRepository
import com.galleza.soulmatch.checkWaitStatus
import com.galleza.soulmatch.hangupCall
import com.galleza.soulmatch.link.model.LinkAlertMessage
import com.galleza.soulmatch.link.model.LinkFeeDeductionMessage
import com.galleza.soulmatch.link.model.LinkMessage
import com.galleza.soulmatch.link.model.VideoCallCancelMessage
import com.galleza.soulmatch.link.model.VideoCallConnectMessage
import com.galleza.soulmatch.link.model.VideoCallGuideSendGiftMessage
import com.galleza.soulmatch.link.model.VideoCallLinkMessage
import com.galleza.soulmatch.link.model.VideoCallRefuseMessage
import com.galleza.soulmatch.link.model.VideoCallTimeoutMessage
import com.galleza.soulmatch.link.model.VideoEndMessage
import com.galleza.soulmatch.link.service.UserSimple
import com.galleza.soulmatch.link.track.LinkFinishTrack
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.respondCall
import com.galleza.soulmatch.setImage
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.stopCall
import com.galleza.soulmatch.view.IMGiftWallView
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.meelivevideo.VideoManager
import java.util.Timer
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.link.viewmodel.LinkOne2OneViewModel
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class VideoLinkOne2OneActivity : BaseLinkVideoActivity() {

    /** The other user of the call. */
    var targetUid = 0
    /** 1 a video call, 2 a random video match, 3 a video date. */
    var callMode = 1
    /** 1 this user calls, 2 the call came in and rings here. */
    private var videoOn = 1
    /**
     * Read from the "from" extra in onCreate and only stored here.
     */
    private var from = 0
    /**
     * Set once in onConnected, so a repeated connect message does nothing. onDestroy reads it to
     * choose between hanging up a live call and withdrawing an unanswered one.
     */
    var callConnected = false
    /** The countdown ran out and hung up by itself. */
    var autoHangup = false
    /** Hangs up an invite that nobody answered within a minute. */
    val autoHangupTask = Runnable {
        // Set before the click, so anything that reads autoHangup while the click is handled, such
        // as trackStopCall, sees the countdown as the reason.
        autoHangup = true
        // Only posted for outgoing calls. onConnected and onDestroy remove it, so it cannot fire
        // on a connected call or after the screen is gone.
        findViewById<TextView>(R.id.link_hangup).performClick()
    }
    var elapsedSeconds = 0
    /**
     * Written only once in this class, in onConnected, from the connect message's remaining time.
     * The CallTimerTask receives this activity and so can reach these fields.
     */
    var countdownSeconds = 0
    val countdownGraceSeconds = 10
    /**
     * Guards endCall, so several end paths (a refuse click, then the server's refuse message)
     * cancel and finish only once.
     */
    private var ended = false
    /**
     * Created only in onConnected, so it stays null before the call connects; every cancel call
     * goes through a null-safe call.
     */
    private var timer: Timer? = null
    var giftPanel: GiftWallController? = null
    lateinit var linkModel: VideoLinkOne2OneModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Published before anything else, so isLinking and isInForeground see this screen.
        // onDestroy clears it only while it still points here, so a newer call screen's reference
        // outlives an older screen's destroy.
        current = WeakReference(this)
        setContentView(R.layout.activity_video_link_one2one)
        targetUid = intent.getIntExtra("uid", 0)
        from = intent.getIntExtra("from", 0)
        videoOn = intent.getIntExtra("video_on", 1)
        callMode = intent.getIntExtra("call_type", 1)
        // Must exist before the subscription below and before any message or destroy path reads
        // liveValue; it is lateinit.
        linkModel = VideoLinkOne2OneModel(this, targetUid, videoOn)
        // Messages keep arriving until onDestroy calls stopObserving.
        linkModel.subscribeLinkMessages(::onLinkMessage)
        // Wired for both directions, though showRinging hides the button until onConnected shows
        // it again.
        findViewById<TextView>(R.id.link_hangup).setOnClickListener(HangupClickListener(this))
        if (videoOn == 1) {
            // This user called (the page that opened this screen sent the call): the other
            // side's answer comes over the long connection.
            findViewById<TextView>(R.id.link_linking_message).text = "等待对方接听…"
            findViewById<TextView>(R.id.link_switch_media_calling).setOnClickListener(CallingCameraSwitchClickListener(this))
            // 60_000 ms is one minute; the task is removed again in onConnected and onDestroy.
            findViewById<TextView>(R.id.link_hangup).postDelayed(autoHangupTask, 60_000L)
        } else {
            // Any videoOn other than 1 is treated as an incoming call.
            showRinging()
        }
    }

    /** The call rings here: the caller is shown, with the accept and refuse buttons. */
    private fun showRinging() {
        findViewById<View>(R.id.link_calling_layout).visibility = View.GONE
        findViewById<View>(R.id.link_hangup).visibility = View.GONE
        findViewById<View>(R.id.link_ringing_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.link_linking_message).text = "邀请你视频通话"
        findViewById<TextView>(R.id.link_switch_media_ringing).setOnClickListener(CameraToggleClickListener(this))
        // The caller's avatar and name come from the wait-status answer. A later
        // VideoCallLinkMessage fills the same views again through showTaUser.
        checkWaitStatus(targetUid).observeOnce { it.data?.targetUser?.let(::showTaUser) }
        findViewById<TextView>(R.id.link_accept).setOnClickListener {
            // A quick second tap is dropped, so the call is not answered twice.
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            // The first argument is 0 here and 1 in the refuse handler, with 7 in both. A
            // successful answer changes nothing on screen; the switch to the call view waits for
            // VideoCallConnectMessage.
            respondCall(0, 7).observeOnce { result ->
                if (!result.isSuccess || result.data?.success != 0) {
                    (result.data?.failMsg ?: result.errorMsg ?: "接听失败").showDelayed()
                    endCall()
                }
            }
        }
        findViewById<TextView>(R.id.link_refuse).setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            // The refuse is sent without waiting for its result, and the screen closes at once.
            respondCall(1, 7)
            endCall()
        }
    }

    private fun showTaUser(user: UserSimple) {
        findViewById<SafetySimpleDraweeView>(R.id.link_ta_avatar).setImage(user.portrait, user.gender, true)
        findViewById<TextView>(R.id.link_ta_name).text = user.nick
    }

    /** The call's messages from the long connection, on the main thread. */
    private fun onLinkMessage(message: LinkMessage) {
        when (message) {
            is VideoCallLinkMessage -> {
                // The model gets the room, its slot and both users. Own entry: the user whose uid
                // equals the login uid; other entry: the first with a different uid. Either is
                // null if no user matches.
                linkModel.setLive(message.live)
                linkModel.slot = message.slot
                linkModel.setLink(message.users.firstOrNull { it.uid == UserManager.ins().loginUid })
                linkModel.setActiveLink(message.users.firstOrNull { it.uid != UserManager.ins().loginUid })
                showTaUser(message.taUser)
            }
            is VideoCallConnectMessage -> onConnected(message.timer)
            is VideoCallRefuseMessage, is VideoCallCancelMessage, is VideoCallTimeoutMessage -> {
                // A blank content shows no toast, but the call still ends.
                message.content.takeIf { it.isNotBlank() }?.showDelayed()
                endCall()
            }
            is VideoEndMessage -> {
                "通话已结束".showDelayed()
                endCall()
            }
            is LinkAlertMessage -> message.content.showDelayed()
            is LinkFeeDeductionMessage -> updateWallet()
            is VideoCallGuideSendGiftMessage -> if (message.gifts.isNotEmpty()) {
                // The dialog opens only when the message carries at least one gift.
                VideoSendGiftDialog(this, targetUid, linkModel.liveValue, message.gifts).show()
            }
        }
    }

    /** Both sides are in the room: the timer runs and the call's controls show. */
    private fun onConnected(remaining: Int) {
        // A second connect message returns here, so the timer and video are not started twice.
        if (callConnected) return
        callConnected = true
        // Stops the one-minute hangup that an outgoing call scheduled in onCreate.
        findViewById<TextView>(R.id.link_hangup).removeCallbacks(autoHangupTask)
        countdownSeconds = remaining
        findViewById<View>(R.id.link_calling_layout).visibility = View.GONE
        findViewById<View>(R.id.link_ringing_layout).visibility = View.GONE
        findViewById<View>(R.id.link_linking_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.link_hangup).visibility = View.VISIBLE
        // These controls only get listeners once the call is connected.
        findViewById<TextView>(R.id.link_switch_media_linking).setOnClickListener(LinkingCameraSwitchClickListener(this))
        findViewById<TextView>(R.id.link_beauty).setOnClickListener { BeautySettingsRunnable(this).run() }
        findViewById<TextView>(R.id.link_charge).setOnClickListener(ChargeClickListener(this))
        findViewById<TextView>(R.id.link_gift).setOnClickListener(ActionClickListener(this))
        val giftWall = findViewById<IMGiftWallView>(R.id.link_gift_wall)
        giftWall.liveId = linkModel.liveValue
        giftWall.buzId = 11
        giftPanel = GiftWallController(30000, giftWall, giftWall).also { giftWall.pGiftWall = it }
        // java.util.Timer runs CallTimerTask on its own background thread: first after one second,
        // then every second. endCall and onDestroy cancel it.
        timer = Timer().apply { schedule(CallTimerTask(this@VideoLinkOne2OneActivity), 1000L, 1000L) }
        // The balance is refreshed as soon as the call connects.
        updateWallet()
        startVideo()
    }

    /**
     * The camera's preview through the video engine. The engine's native libraries are not in the
     * tree (README): its native calls answer nothing, so no picture is drawn.
     */
    private fun startVideo() {
        // The manager is stored in videoManager before any surface exists. The beauty listeners,
        // the camera toggle and onDestroy can reach it even while preview has not started.
        val manager = VideoManager(this)
        manager.initAdapt(DefaultAdaptReqCallback())
        manager.setEventListener(DrawerVideoEventListener)
        manager.enableBeauty(true)
        videoManager = manager
        findViewById<TextureView>(R.id.link_me_video).apply {
            visibility = View.VISIBLE
            surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    // Preview can only start once the TextureView has a SurfaceTexture; until then
                    // the manager is set up but draws nowhere.
                    manager.initView(Surface(surface), width, height)
                    manager.startPreview(null)
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    // Returning true tells the TextureView to release the SurfaceTexture itself
                    // once preview is stopped.
                    manager.stopPreview()
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                }
            }
        }
    }

    /** Ends the call on this side once, and closes the screen. */
    private fun endCall() {
        if (ended) return
        ended = true
        // The timer is cancelled before finish, so no tick runs against a closing screen;
        // onDestroy cancels again harmlessly.
        timer?.cancel()
        finish()
    }

    /** Hang-up by the user ([manual]) or by the countdown: the call's end is reported. */
    fun trackStopCall(manual: Boolean) {
        // manual is sent as 1 or 0, and the reason text follows autoHangup. So a countdown hangup
        // can be reported with manual set and still carry the countdown reason.
        Trackers.getInstance().sendTrackData(
            LinkFinishTrack(targetUid, linkModel.liveValue, if (manual) 1 else 0, callMode, if (autoHangup) "倒计时结束" else "用户主动挂断")
        )
    }

    fun updateWallet() {
        // The callback is empty: only the fetch itself matters here.
        WalletRepository.fetchWallet { }
    }

    override fun onDestroy() {
        // Both the tick timer and a pending one-minute hangup are stopped before the server is
        // told anything.
        timer?.cancel()
        findViewById<TextView>(R.id.link_hangup).removeCallbacks(autoHangupTask)
        // Leaving the screen leaves the call: a call in progress is hung up, an unanswered one of
        // this user's is withdrawn.
        if (callConnected) {
            // A connected call is hung up with the room's id, and the model also sends its end
            // signal.
            hangupCall(7, linkModel.liveValue)
            linkModel.sendEndCall()
            // A video date that took place is rated afterwards.
            if (callMode == 3) VideoDateEndEvaluateActivity.Starter().start(this, targetUid, linkModel.liveValue)
        } else if (videoOn == 1) {
            // Reached only for this user's own unanswered invite. An incoming call that was never
            // answered sends nothing here; refusing is done by the refuse button.
            stopCall(7)
        }
        // Observation stops before the engine is released, so no late message drives a destroyed
        // screen.
        linkModel.stopObserving()
        videoManager?.apply {
            stopPreview()
            release()
        }
        videoManager = null
        // Compared by identity, so only this screen's own reference is cleared.
        if (current?.get() === this) current = null
        super.onDestroy()
    }

    /** The server raised this call's fee: offers a top-up in high-charge mode, from the video call. */
    fun showHighChargeDialog() {
        UserChargeDialog(this, "3", null, null, true).show()
    }

    companion object {
        /**
         * Weak, so a finished screen can be collected even if nothing calls onDestroy's clearing
         * step.
         */
        private var current: WeakReference<VideoLinkOne2OneActivity>? = null

        /** A one-to-one video call screen is open. */
        @JvmStatic
        fun isLinking(): Boolean = current?.get()?.isFinishing == false

        /** The call screen is the one the user sees now (resumed). */
        @JvmStatic
        fun isInForeground(): Boolean =
            current?.get()?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true

        /** A video date counts down the time that the caller's gold buys. */
        @JvmStatic
        fun isCountdown(callMode: Int): Boolean = callMode == 3

        /**
         * Every screen reports here when it comes to the front. The call screen's floating window,
         * which other screens show while a call is on, is not in the tree, so there is nothing
         * to do for them yet.
         */
        @JvmStatic
        fun onResumed(activity: Activity) {
        }
    }

    /**
     * Opens the call screen with the other user [targetUid]: [videoOn] 1 to call, 2 for a call
     * that came in, [callType] as [callMode] (the date page passes 3, a video match 2); [from]
     * tells which page started it.
     */
    class Launcher {
        fun start(at: Context, targetUid: Int, videoOn: Int = 1, callType: Int = 1, from: Int = 0) {
            val intent = Intent(at, VideoLinkOne2OneActivity::class.java)
                .putExtra("uid", targetUid)
                .putExtra("from", from)
                .putExtra("video_on", videoOn)
                .putExtra("call_type", callType)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as a service or the application.
            if (at !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            at.startActivity(intent)
        }
    }

    class One2oneViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // Whatever modelClass is asked for, a new LinkOne2OneViewModel is returned, cast to T.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return LinkOne2OneViewModel() as T
            }
        }
    }

    class CallingCameraSwitchClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // Ignore repeated clicks in quick succession
            if (ImageUtil.isDoubleClick(view)) {
                return
            }

            // Runs on the main thread, since it touches views.
            val deferred = GlobalScope.launch(Dispatchers.Main) {
                activity.model.run {
                    // The toggle state lives in the shared model. When the camera is off the
                    // button is selected, and the avatar and tip show in place of the video.
                    // Unlike the connected-call toggle, this one sends nothing to the video
                    // engine.
                    isCameraOpen = !isCameraOpen
                    activity.findViewById<TextView>(R.id.link_switch_media_calling).isSelected = !isCameraOpen
                    activity.findViewById<TextView>(R.id.link_switch_media_calling).text = if (!isCameraOpen) "开启摄像头" else "关闭摄像头"
                    activity.findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar).visibility = if (!isCameraOpen) View.VISIBLE else View.GONE
                    activity.findViewById<TextView>(R.id.link_me_tips).visibility = if (!isCameraOpen) View.VISIBLE else View.GONE
                }
            }

            // Tie the job to the clicked view
            createOwnerLifecycleJob(deferred, view)
        }
    }

    class LinkingCameraSwitchClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }

            val deferred = GlobalScope.launch(Dispatchers.Main) {
                // goneTask is removed first and posted again 15 seconds after each toggle, so it
                // runs 15 seconds after the last tap rather than the first.
                view.removeCallbacks(activity.goneTask)

                activity.model.run {
                    isCameraOpen = !isCameraOpen
                    activity.findViewById<TextView>(R.id.link_switch_media_linking).isSelected = !isCameraOpen
                    activity.findViewById<TextView>(R.id.link_switch_media_linking).text = if (!isCameraOpen) "开启摄像头" else "关闭摄像头"
                    activity.findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar).visibility = if (!isCameraOpen) View.VISIBLE else View.GONE
                    activity.findViewById<TextView>(R.id.link_me_tips).visibility = if (!isCameraOpen) View.VISIBLE else View.GONE

                    // While the camera is off the engine is told to send a still picture in
                    // pictureMode, and when it is on again the picture sending is switched off.
                    activity.videoManager?.setSendPicture(!isCameraOpen, pictureMode, null)
                }

                view.postDelayed(activity.goneTask, 15 * 1000L)
            }

            createOwnerLifecycleJob(deferred, view)
        }
    }

    class HideBeautySettingClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }

            val deferred = GlobalScope.launch(Dispatchers.Main) {
                // Only hides the beauty panel; the beauty values already set stay in the engine.
                activity.findViewById<LinearLayout>(R.id.link_beauty_setting).visibility = View.GONE
            }

            createOwnerLifecycleJob(deferred, view)
        }
    }

    class BeautyLevel1SwitchListener(private val activity: VideoLinkOne2OneActivity) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Turns the engine's beauty on or off; the per-level values are set by the seek
            // listeners below.
            activity.videoManager?.enableBeauty(isChecked)
        }
    }

    class BeautyLevel2SeekListener(private val activity: VideoLinkOne2OneActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress is scaled to a 0–1 fraction of the bar's maximum. For example, progress 30
            // on a bar with max 100 sends 0.3 as beauty parameter 2.
            activity.videoManager?.setParamBeauty(2, progress.toFloat() / seekBar.max.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    class BeautyLevel3SeekListener(val activity: VideoLinkOne2OneActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Same scaling as the other beauty bars, sent as parameter 3.
            activity.videoManager?.setParamBeauty(3, progress.toFloat() / seekBar.max.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    class BeautyLevel4SeekListener(val activity: VideoLinkOne2OneActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Same scaling, sent as parameter 4.
            activity.videoManager?.setParamBeauty(4, progress.toFloat() / seekBar.max.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    class BeautyLevel1SeekListener(val activity: VideoLinkOne2OneActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Same scaling, sent as parameter 1.
            activity.videoManager?.setParamBeauty(1, progress.toFloat() / seekBar.max.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    class FaceReshapeSeekListener(val activity: VideoLinkOne2OneActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Same fraction of the bar's maximum, but sent to face reshaping as parameter 1 rather
            // than to beauty.
            activity.videoManager?.setParamFaceReshape(1, progress.toFloat() / seekBar.max.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }
}
