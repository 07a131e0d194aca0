/*
 * Opens a full-screen viewer for one timeline post, which is passed in as a parcelable extra along
 * with a starting image index. Launcher builds the intent and starts the activity. onCreate checks
 * the post, stores it, and defers showContent to a later message on the decor view. showContent
 * then picks an image or a video view based on the post's type.
 */
package com.galleza.soulmatch

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.TimelineContent

class TimelinePostContentActivity : BaseActivity(), PhotoContentPresenter.ContentActionHost {
    class Launcher(private val ctx: Context, private val content: TimelineContent, private val indicator: Int = 0) {
        fun launch() {
            Intent(ctx, TimelinePostContentActivity::class.java).apply {
                putExtra("extra_content", content)
                putExtra("extra_indicator", indicator)
            }.run {
                // An Application context has no task of its own, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                if (ctx is Application) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                ctx.startActivity(this)
            }

            PathTracker.addTimelinePostPage()
        }

        companion object
    }

    private lateinit var content: TimelineContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val content = intent.getParcelableExtra<TimelineContent>("extra_content")
        // A missing or unreadable extra closes the screen before anything is drawn.
        if (content == null) {
            finish()
            return
        }

        // Type 1 is a video post; it cannot be shown without a playable url
        if (content.type == 1) {
            val url = content.video?.url
            if (url.isNullOrBlank()) {
                "数据异常，请连续客服人员".showDelayed()
                finish()
                return
            }
        }

        this.content = content
        // The field is assigned before posting because showContent reads the lateinit property,
        // and posting delays building the view until onCreate has returned.
        window.decorView.post(::showContent)
    }

    private fun showContent() {
        // The activity may be finished by the time the posted callback runs, so no view is built.
        if (isFinishing || isDestroyed) return

        // Types other than 0 and 1 set no content view.
        when (content.type) {
            0 -> {
                // The index defaults to 0 when the launcher passed nothing.
                val indicator = intent.getIntExtra("extra_indicator", 0)
                val view = TimelineContentImageView(this).apply {
                    setData(
                            content.images?.map { PhotoContract.ImageMediaItem().apply {
                                key = it.url
                                value = it.url.hashCode().toString()
                            } } ?: emptyList(),
                            indicator)
                }

                setContentView(view)
            }
            1 -> {
                val view = TimelineContentVideoView(this).apply {
                    setData(
                            content.video?.let { VideoData(it) }
                                    ?.let { listOf(it) }
                                    ?: emptyList(),
                            0)
                }

                setContentView(view)
            }
        }
    }

    override fun isDarkFont() = false

    override fun isStatusBarColorTransparent() = true
}
