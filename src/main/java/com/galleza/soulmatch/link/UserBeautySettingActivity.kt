/*
 * Shows a live front-camera preview with beauty filtering and lets the user adjust and save beauty
 * settings. onCreate sets up the SDK and a VideoManager, then wires a TextureView listener that
 * starts and stops the preview as its surface comes and goes. The BeautySettingView panel is
 * rebound from the view model each time the config arrives, and its values are committed back to
 * the view model on back, the back icon or a tap on the preview. The manager is torn down and
 * nulled in onDestroy, so every later callback reaches it through a null check.
 */
package com.galleza.soulmatch.link

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.ZegoAppConfig
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.computeFitSize
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.link.bean.UserBeautyConfigBean
import com.galleza.soulmatch.link.track.BeautySupportTrack
import com.galleza.soulmatch.link.view.BeautySettingView
import com.galleza.soulmatch.link.viewmodel.BeautySettingViewModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback
import com.quavatro.meelivevideo.utilities.SDKToolkit
import com.quavatro.meelivevideo.zego.ZegoKeeper
import com.zego.zegoliveroom.ZegoLiveRoom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

class UserBeautySettingActivity : BaseActivity() {

    /**
     * Set in initPreview and cleared in onDestroy; the surface callbacks and the panel all reach
     * the camera through it, so each use is null-checked.
     */
    private var videoManager: VideoManager? = null

    private val viewModel: BeautySettingViewModel by viewModels<BeautySettingViewModel> {
        // FIXME: un-safety factory creation.
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return BeautySettingViewModel() as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beauty_setting)
        initClickListeners()
        // Runs before the observer is added so that videoManager already exists when bindConfig
        // first receives it.
        initAll()
        // Fires on every emission, including a null config, and rebinds the panel with the current
        // settings and video manager each time.
        viewModel.userBeautyConfig.observe(this, object : Observer<UserBeautyConfigBean?> {
            override fun onChanged(config: UserBeautyConfigBean?) {
                findViewById<BeautySettingView>(R.id.settingView).bindConfig(
                    viewModel.settings,
                    config,
                    videoManager,
                )
            }
        })
        // Requested only after the observer is registered, so the result is delivered to it.
        viewModel.reqConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown runs on the manager only if initPreview created it; clearing the field
        // afterwards turns any late surface callback into a no-op.
        videoManager?.apply {
            finalRelease()
            stopPreview()
            release()
            destroySurfaceView()
        }
        videoManager = null
        // Pairs with startSDKLog in initSdk.
        VideoManager.stopSDKLog()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The back key commits the panel's values, as the back icon does.
        findViewById<BeautySettingView>(R.id.settingView).commitConfig(viewModel)
    }

    private fun initAll() {
        initSdk()
        initPreview()
    }

    private fun initSdk() {
        // The two environment checks split the setup: the room config is applied only outside the
        // test environment, and the test flag is set only inside it.
        AppLog.debug("prepareSDK():${InkeConfig.useTestEnv()}".formatLogMessage())
        if (!InkeConfig.useTestEnv()) {
            ZegoLiveRoom.setConfig(ZegoAppConfig.zegoConfig)
        }
        ZegoKeeper.setZegoAppInfo(2, 3803756636L, ZegoAppConfig.zegoAppSign)
        if (InkeConfig.useTestEnv()) {
            ZegoKeeper.setZegoTestEnv(true)
        }
        // The logged-in uid is converted to a string for the SDK.
        SDKToolkit.setUID(
            UserManager.ins().loginUid.toString()
        )
        VideoManager.startSDKLog()
    }

    private fun initClickListeners() {
        // Each control gets accessibility clicks plus one listener that holds the activity; the
        // lambda name finish is reused for every view.
        findViewById<TextView>(R.id.tvFinish).also { finish ->
            finish.enableAccessibilityClick()
            finish.setOnClickListener(FinishClickListener(this))
        }

        findViewById<ImageView>(R.id.ivBack).also { finish ->
            finish.enableAccessibilityClick()
            finish.setOnClickListener(BackClickListener(this))
        }

        findViewById<TextView>(R.id.tvSettingBeauty).also { finish ->
            finish.enableAccessibilityClick()
            finish.setOnClickListener(BeautyToggleClickListener(this))
        }

        // Tapping the preview commits the panel's values without closing the screen.
        findViewById<TextureView>(R.id.textureView).also { finish ->
            finish.enableAccessibilityClick()
            finish.setOnClickListener(PanelCloseClickListener(this))
        }
    }

    private fun initPreview() {
        AppLog.debug("preparePreview()".formatLogMessage())
        // All camera and beauty options are set before the manager is stored, so observers and
        // surface callbacks only see a configured manager.
        val manager = VideoManager(application)
        manager.initAdapt(BeautyAdaptCallback())
        manager.setZegoCommunicationMode(1)
        manager.setBeautyMode(1)
        manager.setCameraFacing(1)
        manager.setFrontMirror(true)
        manager.enableBeauty(true)
        videoManager = manager
        findViewById<TextureView>(R.id.textureView).surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {
                // Tracks the surface given to the manager; null means no preview surface is
                // active.
                private var currentSurface: SurfaceTexture? = null
                override fun onSurfaceTextureAvailable(st: SurfaceTexture?, w: Int, h: Int) {
                    if (st != null) {
                        // Sizing: with preview 1280x720 and a 1080x2000 view, computeFitSize gets
                        // 1080, 2000, 720, 1280, so the short side comes first whatever the camera
                        // orientation; with no preview size the raw view size is used.
                        videoManager?.apply {
                            // size the surface from the view size and the camera preview resolution
                            getPreviewWH(cameraFacing)?.also { previewSize ->
                                val fitSize = computeFitSize(
                                    w,
                                    h,
                                    min(previewSize[0], previewSize[1]),
                                    max(previewSize[0], previewSize[1]),
                                )
                                initView(
                                    Surface(st),
                                    fitSize.first,
                                    fitSize.second,
                                )
                            } ?: initView(Surface(st), w, h)
                            // Preview starts only after initView has a surface.
                            startPreview(null)
                        }
                        currentSurface = st
                    }
                }

                override fun onSurfaceTextureSizeChanged(st: SurfaceTexture?, w: Int, h: Int) {
                    // A surface differing from the tracked one is swapped in; any size change then
                    // updates the output size, but only while a surface is active.
                    st?.also { surfaceTexture ->
                        if (currentSurface != null && currentSurface != surfaceTexture) {
                            videoManager?.setNewSurface(Surface(st))
                            currentSurface = st
                        }
                        if (currentSurface != null) {
                            videoManager?.setNewScWH(w, h)
                        }
                    }
                }

                // Returning true lets the framework release the SurfaceTexture after this call;
                // clearing currentSurface makes later size changes ignored until a new surface is
                // available.
                override fun onSurfaceTextureDestroyed(st: SurfaceTexture?): Boolean {
                    videoManager?.stopPreview()
                    videoManager?.mGLSurface?.release()
                    currentSurface = null
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
                    // nothing
                }
            }
    }

    /**
     * Hooks read by BaseActivity for status bar styling.
     */
    override fun isDarkFont(): Boolean = false

    override fun isStatusBarColorTransparent(): Boolean = true

    /**
     * All four listeners skip rapid repeat taps via isDoubleClick and run their work on the main
     * dispatcher, passing the job and the clicked view to createOwnerLifecycleJob.
     */
    private class FinishClickListener(
        private val activity: UserBeautySettingActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(context = Dispatchers.Main) {
                activity.finish()
            }.createOwnerLifecycleJob(v)
        }
    }

    private class BeautyToggleClickListener(
        private val activity: UserBeautySettingActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(context = Dispatchers.Main) {
                activity.findViewById<BeautySettingView>(R.id.settingView).show()
            }.createOwnerLifecycleJob(v)
        }
    }

    private class PanelCloseClickListener(
        private val activity: UserBeautySettingActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(context = Dispatchers.Main) {
                activity.findViewById<BeautySettingView>(R.id.settingView).commitConfig(activity.viewModel)
            }.createOwnerLifecycleJob(v)
        }
    }

    private class BackClickListener(
        private val activity: UserBeautySettingActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(context = Dispatchers.Main) {
                // Commits before finishing so the settings are saved when the screen closes.
                activity.findViewById<BeautySettingView>(R.id.settingView).commitConfig(activity.viewModel)
                activity.finish()
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * On success the non-null message is passed to BeautySupportTrack as JSON; failure is only
     * logged.
     */
    private class BeautyAdaptCallback : AdaptReqCallback {
        override fun onAdaptReqSuccess(code: Int, mes: String?) {
            AppLog.debug("onAdaptReqSuccess():$code, $mes".formatLogMessage())
            mes?.let {
                BeautySupportTrack.trackFromJson(it)
            }
        }

        override fun onAdaptReqFailure(code: Int, str: String?) {
            AppLog.debug("onAdaptReqFailure():$code, $str".formatLogMessage())
        }
    }

    companion object {
        /**
         * Starts the screen from any Context with no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, UserBeautySettingActivity::class.java))
        }
    }
}
