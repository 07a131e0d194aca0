package com.galleza.soulmatch.link

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.galleza.soulmatch.ImageUtil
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = WeakReference(this)
    }

    override fun onDestroy() {
        if (current?.get() === this) current = null
        super.onDestroy()
    }

    /** The server raised this call's fee: offers a top-up in high-charge mode, from the video call. */
    fun showHighChargeDialog() {
        UserChargeDialog(this, "3", null, null, true).show()
    }

    companion object {
        private var current: WeakReference<VideoLinkOne2OneActivity>? = null

        /** A one-to-one video call screen is open. */
        @JvmStatic
        fun isLinking(): Boolean = current?.get()?.isFinishing == false

        /** The call screen is the one the user sees now (resumed). */
        @JvmStatic
        fun isInForeground(): Boolean =
            current?.get()?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true

        /**
         * Every screen reports here when it comes to the front. The call screen's floating window,
         * which other screens show while a call is on, is not in the tree, so there is nothing
         * to do for them yet.
         */
        @JvmStatic
        fun onResumed(activity: Activity) {
        }
    }

    /** Opens the call screen with the other user's [uid]; [from] tells which page started it. */
    class Launcher {
        fun start(context: Context, uid: Int, from: Int) {
            val intent = Intent(context, VideoLinkOne2OneActivity::class.java)
                .putExtra("uid", uid)
                .putExtra("from", from)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    class One2oneViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
        override fun invoke(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // modelClass is ignored and a LinkOne2OneViewModel is always returned. The unchecked
            // cast only holds when T is that class or one of its supertypes.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return LinkOne2OneViewModel() as T
            }
        }
    }

    /**
     * Unlike the linking listener, this only updates the UI and the model flag. It neither touches
     * videoManager nor restarts goneTask.
     */
    class CallingCameraSwitchClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // Ignore repeated clicks in quick succession
            if (ImageUtil.isDoubleClick(view)) {
                return
            }

            // Runs on the main dispatcher because it touches views. The job is tied to the view
            // below.
            val deferred = GlobalScope.launch(Dispatchers.Main) {
                activity.model.run {
                    // The flag is flipped before the views are updated, so every line below reads
                    // the new state. The button is selected and the avatar and tips are shown
                    // while the camera is off.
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
                view.removeCallbacks(activity.goneTask)

                activity.model.run {
                    isCameraOpen = !isCameraOpen
                    activity.findViewById<TextView>(R.id.link_switch_media_linking).isSelected = !isCameraOpen
                    activity.findViewById<TextView>(R.id.link_switch_media_linking).text = if (!isCameraOpen) "开启摄像头" else "关闭摄像头"
                    activity.findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar).visibility = if (!isCameraOpen) View.VISIBLE else View.GONE
                    activity.findViewById<TextView>(R.id.link_me_tips).visibility = if (!isCameraOpen) View.VISIBLE else View.GONE

                    // Switches outgoing video to picture mode while the camera is off and back
                    // when it is on. Nothing is sent when videoManager is null.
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
                activity.findViewById<LinearLayout>(R.id.link_beauty_setting).visibility = View.GONE
            }

            createOwnerLifecycleJob(deferred, view)
        }
    }

    class BeautyLevel1SwitchListener(private val activity: VideoLinkOne2OneActivity) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Turns beauty on or off as a whole. The per-level strengths are set by the seek
            // listeners.
            activity.videoManager?.enableBeauty(isChecked)
        }
    }

    class BeautyLevel2SeekListener(private val activity: VideoLinkOne2OneActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Normalises the seek position to a 0..1 ratio for beauty parameter 2. For example,
            // progress 30 with max 100 gives 0.3.
            activity.videoManager?.setParamBeauty(2, progress.toFloat() / seekBar.max.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    class BeautyLevel3SeekListener(val activity: VideoLinkOne2OneActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            activity.videoManager?.setParamBeauty(3, progress.toFloat() / seekBar.max.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    class BeautyLevel4SeekListener(val activity: VideoLinkOne2OneActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            activity.videoManager?.setParamBeauty(4, progress.toFloat() / seekBar.max.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    class BeautyLevel1SeekListener(val activity: VideoLinkOne2OneActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            activity.videoManager?.setParamBeauty(1, progress.toFloat() / seekBar.max.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    class FaceReshapeSeekListener(val activity: VideoLinkOne2OneActivity) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Uses the same 0..1 ratio as the beauty seek bars, but for face-reshape parameter 1.
            activity.videoManager?.setParamFaceReshape(1, progress.toFloat() / seekBar.max.toFloat())
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }
}
