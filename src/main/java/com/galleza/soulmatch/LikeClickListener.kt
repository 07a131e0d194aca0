package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.track.PostLikeClickTrack
import com.galleza.soulmatch.track.PostPageLikeClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Toggles the post's like state on the server; count, icon, tracking and postLoaded change only in
 * the success callback.
 */
class LikeClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Throttled repeat clicks stop here, before any request or coroutine starts.
        if (ImageUtil.isDoubleClick(view)) return

        val scope = GlobalScope.launch(Dispatchers.Main) {
            // Read once at click time, so both branches, the like track and the sync below use the
            // state before the request.
            val isLiked = activity.postBean.likeStatus == 1
            if (isLiked) {
                activity.launchRequestForActivity(PostApi::class.java, { api -> api.postUnlike(ApiPostBean(activity.postBean.postId, activity.postBean.uid)) }, {
                        // Keeps the local count in step with the server, e.g. 5 likes becomes 4.
                        activity.postBean.likeCount--
                        this@LikeClickListener.activity.postBean.likeStatus = 0
                        val likeCountView = this@LikeClickListener.activity.findViewById<TextView>(R.id.like_count)
                        likeCountView.text = this@LikeClickListener.activity.postBean.likeCount.toString()
                        this@LikeClickListener.activity.findViewById<ImageView>(R.id.like_icon).setImageResource(R.mipmap.icon_timeline_like_unselected)
                        PostPageLikeClickTrack().let { cancelLikeTrack ->
                            cancelLikeTrack.bind(this@LikeClickListener.activity.trackPost)
                            // Result 2 marks an unlike; the like branch sends 1 on the same track
                            // type.
                            cancelLikeTrack.result = 2
                            cancelLikeTrack.send()
                        }
                        this@LikeClickListener.activity.postLoaded = true }, CancelLikeFailureHandler)
            } else {
                activity.launchRequestForActivity(PostApi::class.java, { api -> api.postLike(ApiPostBean(activity.postBean.postId, activity.postBean.uid)) }, {
                        activity.postBean.likeCount++
                        this@LikeClickListener.activity.postBean.likeStatus = 1
                        val likeCountView = this@LikeClickListener.activity.findViewById<TextView>(R.id.like_count)
                        likeCountView.text = this@LikeClickListener.activity.postBean.likeCount.toString()
                        this@LikeClickListener.activity.findViewById<ImageView>(R.id.like_icon).setImageResource(R.mipmap.icon_timeline_like_selected)
                        PostPageLikeClickTrack().let { cancelLikeTrack ->
                            cancelLikeTrack.bind(this@LikeClickListener.activity.trackPost)
                            cancelLikeTrack.result = 1
                            cancelLikeTrack.send()
                        }
                        this@LikeClickListener.activity.postLoaded = true }, LikeFailureHandler)
            }

            // Sent for every like click, apart from the success-only track inside the callback.
            if (!isLiked) {
                PostLikeClickTrack("dynaDetails").let { likeClickTrack ->
                    likeClickTrack.bind(this@LikeClickListener.activity.trackPost)
                    likeClickTrack.send()
                }
            }

            val param = this@LikeClickListener.activity.param
            // Sync is skipped when the activity has no param; it runs on IO with the click-time
            // state.
            if (param != null) {
                GlobalScope.launch(Dispatchers.IO) { activity.reportLikeAction(GlobalScope, param, !isLiked) }
            }
        }

        createOwnerLifecycleJob(scope, view)
    }
}
