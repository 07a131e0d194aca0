/*
 * Shows one video from a list full screen, with a cover image over the render surface, and starts
 * playback as soon as data is set. The lazily built player reports stop, start and playing events.
 * On stop the view shows the cover; after start or playing it hides the cover 300 ms later if the
 * player is still playing. A tap on the view toggles play and pause, and the back button closes
 * the presenter or finishes the activity. Detaching from the window releases the player and closes
 * the presenter.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.soulmatch.custom.TextureRenderView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineContentVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnAttachStateChangeListener {

    private val player: VideoPlayer by lazy { VideoPlayer().apply {
        onStop = {
            post {
                findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.VISIBLE
            }
        }
        onStart = {
            postDelayed({
                // The check runs after the delay, so a pause or stop within 300 ms leaves the
                // cover visible.
                if (player.isPlaying) {
                    findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.GONE
                }
            }, 300)
        }
        onPlaying = {
            postDelayed({
                if (player.isPlaying) {
                    findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.GONE
                }
            }, 300)
        }
    } }

    private var presentHost: PhotoContentPresenter? = null

    /**
     * With no presenter set, the context must be an Activity or the cast throws.
     */
    private fun finishHost() {
        val host = presentHost
        if (host != null) {
            host?.close()
        } else {
            (context as Activity).finish()
        }
    }

    class BackClickListener(private val videoView: TimelineContentVideoView) : OnClickListener {

        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) { videoView.finishHost() }
            createOwnerLifecycleJob(job, v)
        }
    }

    class PlayClickListener(
        private val videoView: TimelineContentVideoView,
        private val message: VideoData
    ) : OnClickListener {

        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                // The status icon is shown only while paused by a tap, and is hidden again when
                // playback resumes.
                if (!videoView.player.isPlaying) {
                    videoView.findViewById<ImageView>(R.id.video_status).visibility = View.GONE
                    videoView.player.play(
                        message.url,
                        videoView.findViewById(R.id.video_render),
                        false
                    )
                } else {
                    videoView.findViewById<ImageView>(R.id.video_status).visibility = View.VISIBLE
                    videoView.player.pause()
                }
            }
            createOwnerLifecycleJob(job, v)
        }

    }

    init {
        inflate(context, R.layout.view_timeline_conten_video, this)
        findViewById<ImageView>(R.id.video_back).apply {
            (layoutParams as MarginLayoutParams).topMargin = getStatusBarHeight()
            enableAccessibilityClick(this)
            setOnClickListener(BackClickListener(this@TimelineContentVideoView))
        }
        (findViewById<View>(R.id.video_render) as TextureRenderView).setWidthBase(false)
        addOnAttachStateChangeListener(this)
    }

    fun setData(videoList: List<VideoData>, showWhich: Int) {
        // showWhich must be a valid index, and only that element is used. For example, a list of 3
        // with showWhich 1 plays the second video.
        val message = videoList[showWhich]
        findViewById<SafetySimpleDraweeView>(R.id.video_cover).apply {
            visibility = View.VISIBLE
            setImageURI(message.cover)
        }
        findViewById<ImageView>(R.id.video_status).visibility = View.GONE
        player.play(message.url, findViewById(R.id.video_render), true)
        enableAccessibilityClick(this)
        // Each call replaces the tap listener, so taps act on the latest message.
        setOnClickListener(PlayClickListener(this, message))
    }

    fun setPresent(present: PhotoContentPresenter) {
        presentHost = present
    }

    override fun onViewAttachedToWindow(v: View?) {
        AppLog.debug(formatLogMessage("onViewAttachedToWindow()"))
    }

    override fun onViewDetachedFromWindow(v: View?) {
        AppLog.debug(formatLogMessage("onViewDetachedFromWindow()"))
        // The listener removes itself, so a later detach won't release the player or close the
        // presenter again.
        removeOnAttachStateChangeListener(this)
        player.release()
        this.presentHost?.close()
    }

}
