package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.http.ApiPostBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelinePostActivity {
    class PositionClickListener(
        val position: Int,
        val activity: TimelinePostActivity
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // Ignore repeated clicks in quick succession
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // GlobalScope is tied to no lifecycle, so the job is handed to ViewJobBinder together
            // with the view that was clicked.
            createOwnerLifecycleJob(
                GlobalScope.launch(Dispatchers.Main) { }, view
            )
        }

        class ActivityClickListener(
            val activity: TimelinePostActivity
        ) : View.OnClickListener {

            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) {
                    return
                }
                createOwnerLifecycleJob(
                    GlobalScope.launch(Dispatchers.Main) { }, view
                )
            }

            class NestedActivityClickListener(
                val activity: TimelinePostActivity
            ) : View.OnClickListener {

                override fun onClick(view: View) {
                    if (ImageUtil.isDoubleClick(view)) {
                        return
                    }
                    createOwnerLifecycleJob(
                        GlobalScope.launch(Dispatchers.Main) { }, view
                    )
                }
            }
        }
    }

    /**
     * Holds no state of its own: reading or writing data goes straight to the wrapped ImageItem.
     */
    private class ImageItemData(private val connected: ImageItem) {

        var data: ImageData
            get() = connected.data
            set(value) {
                connected.data = value
            }
    }

    class ClickListener(val holder: VideoHolder) : View.OnClickListener {

        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // The job runs on the Main dispatcher because controllerClick changes view visibility
            // and drives the player.
            createOwnerLifecycleJob(
                GlobalScope.launch(Dispatchers.Main) { holder.activity.controllerClick(holder, view) }, view
            )
        }
    }

    class Handler(val holder: VideoHolder) : View.OnClickListener {

        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            createOwnerLifecycleJob(
                GlobalScope.launch(Dispatchers.Main) { holder.activity.handlerClick(view, holder) }, view
            )
        }
    }

    private fun handlerClick(view: View, videoHolder: VideoHolder) {
        val videoData = videoHolder.videoData
        // A holder without video data ignores the click and opens nothing.
        if (videoData != null) {
            openVideo(videoData)
        }
    }

    private fun controllerClick(videoHolder: VideoHolder, view: View) {
        // The comment input is reset on every controller click, before the player state is
        // checked.
        resetCommentInput()
        if (player.isPlaying()) {
            val videoStatus = videoHolder.itemView.findViewById<ImageView>(R.id.video_status)
            videoStatus.visibility = View.INVISIBLE
            player.play(
                videoHolder.videoData?.url,
                videoHolder.itemView.findViewById<TextureRenderView>(R.id.video_render),
                true
            )
        }
        else {
            val videoStatus = videoHolder.itemView.findViewById<ImageView>(R.id.video_status)
            videoStatus.visibility = View.VISIBLE
            player.pause()
        }
    }

    private suspend fun loadPostAuthor(postApi: PostApi): Any? {
        // The bean is rebuilt from the current post on each call, so it always carries that post's
        // postId and uid.
        val postBean = ApiPostBean(post.postId, post.uid)
        return postApi.likePost(postBean)
    }

    private suspend fun unlikeAuthor(postApi: PostApi): Any? {
        val postBean = ApiPostBean(post.postId, post.uid)
        return postApi.unlikePost(postBean)
    }

    /**
     * Reports a like when like is true and an unlike otherwise, passing every MiddleGroundParam
     * field through unchanged.
     */
    private fun reportLikeAction(coroutineScope: CoroutineScope, middleGroundParam: MiddleGroundParam, like: Boolean) {
        // Any exception from either report call is swallowed here, so the launch at the end still
        // runs when reporting fails.
        try {
            if (like) {
                BehaviorReporter.ReportSender.reportLike(middleGroundParam.sceneId, middleGroundParam.itemId,
                        middleGroundParam.position, middleGroundParam.behaviorValue, middleGroundParam.token,
                        middleGroundParam.expr)
            }
            else {
                BehaviorReporter.ReportSender.reportUnlike(middleGroundParam.sceneId, middleGroundParam.itemId,
                        middleGroundParam.position, middleGroundParam.behaviorValue, middleGroundParam.token,
                        middleGroundParam.expr)
            }
        } catch (e: Exception) {
            // Reporting failures are ignored
        }
        coroutineScope.launch(Dispatchers.Main) { }
    }
}
