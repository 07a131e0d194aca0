/*
 * Floating window that shows a one-to-one video stream on a TextureView. When the texture becomes
 * available, it is wrapped in a Surface that goes to availableCallback. The view keeps the latest
 * Surface in currentSurface, releasing the previous one on each replacement and on detach. On
 * detach it also sends null to signal that no Surface remains. A tap leaves floating mode,
 * dismisses the float window and, if there is a current activity, brings the video task to front
 * and calls bring2FrontCallback.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.view.WindowManager
import com.galleza.soulmatch.ActivityTracker
import com.galleza.soulmatch.BaseFloatView
import com.galleza.soulmatch.FloatWindowManager
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.getMarginEndCompat
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LinkVideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseFloatView(context, attrs, defStyleAttr) {

    /**
     * Gets a fresh Surface each time the texture becomes available, and null once the view is
     * detached.
     */
    var availableCallback: ((Surface?) -> Unit)? = null

    var bring2FrontCallback: (() -> Unit)? = null

    /**
     * The only Surface this view keeps live: creating a new one releases the previous one first.
     */
    private var currentSurface: Surface? = null

    init {
        inflate(context, R.layout.view_link_video, this)

        findViewById<TextureView>(R.id.linkVideoTextureView).apply {
            surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    // apply runs before invoke, so the old Surface is already released when the
                    // consumer receives the new one.
                    availableCallback?.invoke(Surface(surface).apply {
                        currentSurface?.release()
                        currentSurface = this
                    })
                }

                override fun onSurfaceTextureSizeChanged(st: SurfaceTexture?, width: Int, height: Int) {
                }

                // Returning true lets the TextureView release its SurfaceTexture; the wrapping
                // Surface is released only on replacement or detach.
                override fun onSurfaceTextureDestroyed(st: SurfaceTexture?): Boolean = true

                override fun onSurfaceTextureUpdated(st: SurfaceTexture?) {
                }
            }
        }

        enableAccessibilityClick()
        setOnClickListener { v ->
            if (ImageUtil.isDoubleClick(v)) return@setOnClickListener

            GlobalScope.launch(Dispatchers.Main) {
                // The floating flag is cleared before the window is dismissed and before the task
                // is brought to front.
                VideoLinkOne2OneActivity.ActionClickListener.setFloating(false)
                FloatWindowManager.dismiss(this@LinkVideoView)
                ActivityTracker.TopActivityProvider.getCurrentActivity()?.let {
                    VideoLinkOne2OneActivity.Launcher().bringTaskToFront(it)
                    // Runs only when a current activity exists; otherwise the window is still
                    // dismissed, but nothing is brought to front.
                    bring2FrontCallback?.invoke()
                }
            }.createOwnerLifecycleJob(v)
        }
        setDragView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        currentSurface?.release()
        currentSurface = null
        availableCallback?.invoke(null)
    }

    /**
     * 获取可用的[Surface]，如果不可用会返回null
     */
    fun getSurfaceView(): Surface? {
        return findViewById<TextureView>(R.id.linkVideoTextureView).run {
            // Each call builds a new Surface and releases the one handed out before, whether it
            // came from an earlier call or from availableCallback.
            if (isAvailable) Surface(surfaceTexture).apply {
                currentSurface?.release()
                currentSurface = this
            } else null
        }
    }

    fun getAvatarView(): SafetySimpleDraweeView = findViewById<SafetySimpleDraweeView>(R.id.linkVideoBackground)

    // Places the float window at the right edge of the screen, vertically centered.
    override fun adjustLayoutParams(wlp: WindowManager.LayoutParams) {
        // START gravity makes wlp.x an offset from the left edge, which lets the next lines
        // express a right-edge position.
        wlp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val marginEnd = (this.layoutParams as? ViewGroup.MarginLayoutParams)?.let { getMarginEndCompat(it) } ?: 0

        // For example, screenWidth 1080, width 300 and marginEnd 24 give x = 756, so the window's
        // right side sits at 1056.
        wlp.x = screenWidth - wlp.width - marginEnd
    }
}
