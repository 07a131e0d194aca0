/*
 * Shows one video-date offer passed in through the launching intent: the other user's avatar,
 * name, age, location, price and a barrage list, plus a video preview that a tap on the screen
 * toggles. The offer bean is copied from the intent into the view model before any view reads it.
 * Each click listener is a nested class that drops rapid repeat taps and runs its work in a
 * coroutine tied to the clicked view. VideoPlayHolder owns the player, cover and status views, and
 * the lifecycle callbacks and an incoming-call listener pause and resume it. The start button
 * checks link state and camera and microphone permissions before asking VideoDateMainPageViewModel
 * to request the date, whose result arrives in dateSuccess or dateFail.
 */
package com.galleza.soulmatch.link

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.constraintlayout.widget.Guideline
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.AppHelpers.toEntity
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.PermissionHelper
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScriptVideoPlayer
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.getStatusBarHeight
import com.galleza.soulmatch.link.model.VideoAppointmentInfoBean
import com.galleza.soulmatch.link.track.VideoDateDateLaunchTrack
import com.galleza.soulmatch.link.track.VideoDateDateLaunchTrackFail
import com.galleza.soulmatch.link.track.VideoDateDateStartTrack
import com.galleza.soulmatch.link.view.VideoDateDetailBarrageView
import com.galleza.soulmatch.link.viewmodel.VideoDateDetailViewModel
import com.galleza.soulmatch.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.tracker.Trackers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoDateDetailActivity : BaseActivity(), PermissionHelper.PermissionCallbacks {

    /**
     * The view model is built with no arguments; its videoDetail is filled from the intent by
     * loadVideoDetail in onCreate, not through the factory.
     */
    private val viewModel: VideoDateDetailViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return VideoDateDetailViewModel() as T
            }
        }
    }

    /**
     * Starts true so the first onResume after onCreate begins playback; onPause overwrites it with
     * whether the holder was in PLAY just before pausing.
     */
    private var playingBeforePause = true
    private var playHolder: VideoPlayHolder? = null

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun isDarkFont(): Boolean {
        return false
    }

    /**
     * Lazy, so the same listener instance reaches both listen calls, which lets LISTEN_NONE in
     * unregisterPhoneListener detach the one that was registered.
     */
    private val phoneStateListener by lazy {
        object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                // Only the off-hook state pauses; ringing and idle leave playback alone, and
                // nothing here resumes it when the call ends.
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    playHolder?.pause()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_date_detail)
        // The title guideline is pushed down by the status bar height because the status bar is
        // transparent.
        findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(getStatusBarHeight())
        findViewById<ImageView>(R.id.back).apply {
            enableAccessibilityClick()
            setOnClickListener(BackClickListener(this@VideoDateDetailActivity))
        }
        // Must run before the reads of viewModel.videoDetail below; if the extra is missing, every
        // one of those reads falls back to its default.
        loadVideoDetail()
        viewModel.barrage.observe(this) {
            // Each bean becomes one line: a count of 1 shows the name alone, otherwise a name Rose
            // with count 3 shows as Rose x3.
            findViewById<VideoDateDetailBarrageView>(R.id.videoDateDetailBarrageView).setBarrages(it.map { bean ->
                if (bean.count == 1) bean.name else "${bean.name} x${bean.count}"
            })
        }
        viewModel.reqBarrage()
        findViewById<TextView>(R.id.videoDateStartLink).apply {
            enableAccessibilityClick()
            setOnClickListener(StartClickListener(this@VideoDateDetailActivity))
        }
        // With no detail, UserModel.EMPTY stands in, so the avatar, name and info lines still
        // render.
        val user = viewModel.videoDetail?.user ?: UserModel.EMPTY
        user.toEntity().let { entity ->
            findViewById<SafetySimpleDraweeView>(R.id.videoDateAvatar).apply {
                // Gender 1 picks the male placeholder; any other value gets the female one.
                hierarchy.setPlaceholderImage(
                    if (entity.gender == 1) R.mipmap.ic_avatar_default_male
                    else R.mipmap.ic_avatar_default_female
                )
                setImageURI(entity.portrait)
                enableAccessibilityClick()
                setOnClickListener(AvatarClickListener(this@VideoDateDetailActivity))
            }
            findViewById<TextView>(R.id.videoDateName).text = entity.nick.ellipsizeWith(7)
            findViewById<TextView>(R.id.videoDateInfo).text = "${entity.age()}岁 | ${entity.location}"
        }
        // A price of 0, a negative price or a missing detail shows the free label; a price of 30
        // shows as 30 followed by the per-minute coin unit.
        val price = viewModel.videoDetail?.price ?: 0
        findViewById<TextView>(R.id.videoDatePrice).apply {
            text = if (price > 0) "${price}金币/分钟" else "免费"
            // Hidden only when isHidePrice is true; a null detail leaves the price visible.
            visibility = if (viewModel.videoDetail?.isHidePrice == true) View.GONE else View.VISIBLE
        }

        // The holder must exist before the root view's click listener and bind use it.
        playHolder = VideoPlayHolder().apply {
            setStatusView(findViewById(R.id.videoDateDetailStatus))
        }
        findViewById<ConstraintLayout>(R.id.videoDateDetailRootView).apply {
            enableAccessibilityClick()
            setOnClickListener(PlayClickListener(this@VideoDateDetailActivity))
        }
        // A missing video URL binds as an empty string, which setVideoUrl treats as no video and
        // leaves the cover as it is.
        playHolder?.bind(
            findViewById(R.id.videoDateDetailCover),
            findViewById<TextureRenderView>(R.id.videoDateDetailVideo).apply {
                setWidthBase(false)
            },
            viewModel.videoDetail?.video ?: ""
        )
        // The listener is registered here and again in each onResume, and removed in each onPause.
        registerPhoneListener()
    }

    private fun registerPhoneListener() {
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            ?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun unregisterPhoneListener() {
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            ?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

    override fun onResume() {
        super.onResume()
        registerPhoneListener()
        // Resumes only if playback was running when the activity last paused, so a video the user
        // paused by tapping stays paused.
        if (playingBeforePause){
            playHolder?.play()
        }
    }

    override fun onPause() {
        super.onPause()
        // The state is read before pause() sets it to PAUSE; reading it afterwards would give
        // false whenever the pause takes effect.
        playingBeforePause = playHolder?.playState == VideoPlayHolder.PlayState.PLAY
        playHolder?.pause()
        unregisterPhoneListener()
    }

    override fun onStop() {
        super.onStop()
        // Shows the cover once the activity is no longer visible, so the cover rather than the
        // last video frame is showing when the activity returns.
        playHolder?.setCoverVisible()
    }

    override fun onDestroy() {
        // stop comes before unbind, which releases the player and drops the view references.
        playHolder?.stop()
        playHolder?.unbind()
        super.onDestroy()
    }

    companion object {
        /**
         * The bean goes under the key video_bean, the same key loadVideoDetail reads; renaming one
         * without the other leaves the detail null.
         */
        fun start(context: Context, infoBean: VideoAppointmentInfoBean) {
            Intent(context, VideoDateDetailActivity::class.java).apply {
                putExtra("video_bean", infoBean)
            }.also {
                context.startActivity(it)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwards the result to PermissionHelper with this activity as the callbacks, which
        // reports through onPermissionsGranted and onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Only logs; after granting, the user has to tap the start button again to request the date.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        AppLog.debug(formatLogMessage("onPermissionsGranted: $perms"))
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        AppLog.debug(formatLogMessage("onPermissionsDenied: $perms"))
        // The message is shown if the camera or the microphone is among the denied permissions;
        // any other denial is only logged.
        if (perms?.firstOrNull { it == Manifest.permission.RECORD_AUDIO || it == Manifest.permission.CAMERA } != null) {
            "请打开相机权限和麦克风权限".showDelayed()
        }
    }

    private class PlayClickListener(
        private val activity: VideoDateDetailActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // A click is dropped when isDoubleClick returns true. Each launched job is tied to the
            // view's lifecycle.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Runs on the main thread; if playHolder is null the tap does nothing, otherwise
                // it toggles between play and pause.
                activity.playHolder?.let { holder ->
                    holder.clickListener.invoke()
                }
            }.createOwnerLifecycleJob(view)
        }
    }

    private class AvatarClickListener(
        private val activity: VideoDateDetailActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Falls back to -1 when the detail is missing and still opens the profile screen
                // with that id.
                val userId = activity.viewModel.videoDetail?.userId ?: -1
                UserInfoActivity.Builder(activity, userId).start()
            }.createOwnerLifecycleJob(view)
        }
    }

    private class StartClickListener(
        private val activity: VideoDateDetailActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            //点击启动视频聊天流程
            GlobalScope.launch(Dispatchers.Main) {
                // Stops silently when the link manager refuses or when a one-to-one video link is
                // already in progress.
                if (!LinkManager.instance.linkCheck()) {
                    return@launch
                }
                if (VideoLinkOne2OneActivity.isLinking()) {
                    return@launch
                }
                val videoAppointmentInfoBean = activity.viewModel.videoDetail
                // Nothing happens when no detail was passed in.
                if (videoAppointmentInfoBean != null) {
                    // The start event is tracked before the permission check, so it is sent even
                    // when permissions end up being requested instead of the date.
                    Trackers.getInstance().sendTrackData(
                        VideoDateDateStartTrack(
                            UserManager.getInstance().loginUid,
                            videoAppointmentInfoBean.userId,
                            "video_detail",
                            videoAppointmentInfoBean.cover,
                            videoAppointmentInfoBean.video,
                            videoAppointmentInfoBean.price.toString()
                        )
                    )
                    // Both microphone and camera must already be granted; if either is missing,
                    // both are requested together.
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        activity.playHolder?.pause()
                        // The request runs in the activity's lifecycleScope, and its outcome comes
                        // back through dateSuccess or dateFail.
                        VideoDateMainPageViewModel.requestDate(
                            activity.lifecycleScope,
                            videoAppointmentInfoBean,
                            activity::dateSuccess,
                            activity::dateFail
                        )
                    } else {
                        // Request code 2 is what onRequestPermissionsResult receives back; the
                        // denied handler checks the permission names, not the code.
                        PermissionHelper.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                            2
                        )
                    }
                }
            }.createOwnerLifecycleJob(view)
        }
    }

    private fun loadVideoDetail() {
        // Replaces any detail kept from an earlier onCreate with what the current intent carries,
        // and yields null if the extra is absent.
        viewModel.videoDetail = intent
            .getParcelableExtra<VideoAppointmentInfoBean>("video_bean")
    }

    /**
     * Called by requestDate on success: tracks the launch, then opens the one-to-one video screen
     * for the other user.
     */
    private fun dateSuccess(bean: VideoAppointmentInfoBean) {
        Trackers.getInstance().sendTrackData(
            VideoDateDateLaunchTrack(
                UserManager.getInstance().loginUid,
                bean.userId,
                "video_detail",
                bean.cover,
                bean.video,
                bean.price.toString()
            )
        )
        VideoLinkOne2OneActivity.Launcher().start(
            this,
            bean.userId,
            1,
            3
        )
    }

    private fun dateFail(bean: VideoAppointmentInfoBean, code: Int, message: String?) {
        // Code 5 opens the charge dialog; any other code builds an alert holding the server
        // message and a dismiss button.
        if (code == 5) {
            UserChargeDialog(
                this,
                "11",
                null,
                null,
                true
            ).show()
        } else {
            IkAlertDialog.Builder(this)
                .setMessage(message, 1)
                .setNegativeButton("知道了", DismissListener)
                .create()
        }
        // The failure is tracked for every code, with a null message sent as an empty string.
        Trackers.getInstance().sendTrackData(
            VideoDateDateLaunchTrackFail(
                UserManager.getInstance().loginUid,
                bean.userId,
                "video_detail",
                bean.cover,
                bean.video,
                bean.price.toString(),
                code,
                message ?: ""
            )
        )
    }

    private class BackClickListener(
        private val activity: VideoDateDetailActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // Like the other buttons, back goes through the double-tap filter and a coroutine tied
            // to the view before finishing.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity.finish()
            }.createOwnerLifecycleJob(view)
        }
    }

    /**
     * A single stateless instance is reused for every alert's dismiss button.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Holds the player and the views it renders into; bind must come before play, and after unbind
     * the view references are null and the player is released.
     */
    private class VideoPlayHolder() {

        enum class PlayState {
            PLAY, PAUSE, STOP;

            fun isAtLeast(playState: PlayState): Boolean {
                // A lower ordinal counts as further along, so isAtLeast(PLAY) is true only in
                // PLAY, while isAtLeast(STOP) is true in every state.
                return compareTo(playState) <= 0
            }
        }

        private var renderView: TextureRenderView? = null

        private var coverImage: SimpleDraweeView? = null

        private var statusView: View? = null

        /**
         * Starts empty, so binding an empty URL hits the equality check in setVideoUrl and changes
         * nothing.
         */
        private var videoUrl: String = ""

        /**
         * Time of the last pause that took effect, in milliseconds; 0 means no pause yet, so the
         * first pause always runs.
         */
        private var lastPauseTime = 0L

        private val player: ScriptVideoPlayer = ScriptVideoPlayer().apply {
            // The player's own callbacks drive the cover. A stop shows it, while the first frame
            // or a release hides it after the delay.
            onPaused {
                setCoverVisible()
            }
            onPlaying {
                setCoverVisible(false)
            }
            onDestroyed {
                setCoverVisible(false)
            }
        }

        /**
         * Written only by play, pause and stop; the activity reads it in onPause.
         */
        var playState: PlayState = PlayState.STOP
            private set

        fun setStatusView(statusView: View?) {
            this.statusView = statusView
        }

        /**
         * Tapping while in PLAY shows the status view and pauses; in PAUSE or STOP it plays, which
         * hides the status view again.
         */
        val clickListener: () -> Unit = {
            if (playState.isAtLeast(PlayState.PLAY)) {
                statusView?.visibility = View.VISIBLE
                pause()
            } else {
                play()
            }
        }

        fun bind(coverImage: SimpleDraweeView, video: TextureRenderView, playUrl: String) {
            this.renderView = video
            this.coverImage = coverImage
            setVideoUrl(playUrl)
        }

        private fun setVideoUrl(videoUrl: String) {
            // The same URL is ignored; a blank one is stored but does not show the cover.
            if (this.videoUrl == videoUrl) {
                return
            }
            this.videoUrl = videoUrl
            if (this.videoUrl.isBlank()) return
            setCoverVisible()
        }

        fun play() {
            AppLog.debug(formatLogMessage("播放视频 texture=$renderView"))
            // A second play while in PLAY is ignored, so onResume and a tap cannot start the URL
            // twice.
            if (playState == PlayState.PLAY) {
                return
            }
            player.playUrl(videoUrl, renderView)
            statusView?.visibility = View.INVISIBLE
            playState = PlayState.PLAY
        }

        fun pause() {
            // A pause within 500 ms of the last one that took effect is dropped and playState is
            // left unchanged. For example, pauses at t=1000 and t=1300 count once, but a third at
            // t=1600 runs.
            if (System.currentTimeMillis() - lastPauseTime < 100 * 5) {
                return
            }
            player.stopPlayback()
            playState = PlayState.PAUSE
            lastPauseTime = System.currentTimeMillis()
        }

        fun stop() {
            // Not throttled like pause, so onDestroy always halts playback.
            player.stopPlayback()
            playState = PlayState.STOP
        }

        fun setCoverVisible(show: Boolean = true) {
            if (show) {
                // Showing is posted to the view's queue, while hiding waits 500 ms. Both read
                // coverImage when they run, so after unbind nulls it they do nothing.
                coverImage?.post {
                    coverImage?.visibility = View.VISIBLE
                }
            } else {
                coverImage?.postDelayed({
                    coverImage?.visibility = View.INVISIBLE
                }, 100L * 5)
            }
        }

        fun unbind() {
            // An empty URL is blank, so clearing it shows no cover while the references are being
            // dropped.
            setVideoUrl("")
            coverImage = null
            renderView = null
            player.releasePlayer()
        }
    }
}
