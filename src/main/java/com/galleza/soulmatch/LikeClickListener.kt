/*
 * Toggles a post's like from either the post detail TimelinePostActivity or one row of the user
 * timeline list. Each path ignores clicks that ImageUtil.isDoubleClick flags, reads likeStatus in
 * a main-dispatcher coroutine, and sends postLike or postUnlike. On success it flips likeStatus,
 * moves likeCount by one and refreshes the like views. The launched job is tied to the clicked
 * view through createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.track.PostLikeClickTrack
import com.galleza.soulmatch.track.PostPageLikeClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Exactly one mode is set: either postActivity alone, or holder and bean together, because only
 * the two public constructors reach this one.
 */
class LikeClickListener private constructor(
    private val postActivity: TimelinePostActivity?,
    private val holder: UserTimelineFragment.TimelineAdapter.ItemViewHolder?,
    private val bean: TimelinePostBean?
) : View.OnClickListener {
    constructor(activity: TimelinePostActivity) : this(activity, null, null)

    /** The like of a post on the profile's timeline. */
    constructor(holder: UserTimelineFragment.TimelineAdapter.ItemViewHolder, bean: TimelinePostBean) : this(null, holder, bean)

    /**
     * Non-null view of postActivity, usable only in activity mode; in holder mode postActivity is
     * null, so reading this throws.
     */
    private val activity: TimelinePostActivity
        get() = postActivity!!

    override fun onClick(view: View) {
        // Holder mode is chosen whenever both holder and bean are present, and the list-row
        // handler does its own double-click check.
        if (holder != null && bean != null) return onClick(view, holder, bean)
        if (ImageUtil.isDoubleClick(view)) return

        val scope = GlobalScope.launch(Dispatchers.Main) {
            // isLiked is read before the request, so the callbacks, tracking and report all act on
            // the pre-click state; for example, likeStatus 0 with likeCount 5 sends postLike, and
            // success leaves count 6, status 1 and the selected icon.
            val isLiked = activity.postBean.likeStatus == 1
            if (isLiked) {
                activity.launchRequestForActivity(PostApi::class.java, { api -> api.postUnlike(ApiPostBean(activity.postBean.postId, activity.postBean.uid)) }, {
                        activity.postBean.likeCount--
                        this@LikeClickListener.activity.postBean.likeStatus = 0
                        val likeCountView = this@LikeClickListener.activity.findViewById<TextView>(R.id.like_count)
                        likeCountView.text = this@LikeClickListener.activity.postBean.likeCount.toString()
                        this@LikeClickListener.activity.findViewById<ImageView>(R.id.like_icon).setImageResource(R.mipmap.icon_timeline_like_unselected)
                        PostPageLikeClickTrack().let { cancelLikeTrack ->
                            cancelLikeTrack.bind(this@LikeClickListener.activity.trackPost)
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

            // Only clicks that add a like send the dynaDetails click track, and it is sent outside
            // the success callback.
            if (!isLiked) {
                PostLikeClickTrack("dynaDetails").let { likeClickTrack ->
                    likeClickTrack.bind(this@LikeClickListener.activity.trackPost)
                    likeClickTrack.send()
                }
            }

            // Without a param no like action is reported; otherwise reportLikeAction runs on the
            // IO dispatcher with the new state, !isLiked.
            val param = this@LikeClickListener.activity.param
            if (param != null) {
                GlobalScope.launch(Dispatchers.IO) { activity.reportLikeAction(GlobalScope, param, !isLiked) }
            }
        }

        createOwnerLifecycleJob(scope, view)
    }

    private fun onClick(v: View, holder: UserTimelineFragment.TimelineAdapter.ItemViewHolder, bean: TimelinePostBean) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // true when the post is already liked, so this click removes the like
            val isLike = bean.likeStatus == 1
            // The request, success and failure lambdas all read the isLike captured above, so they
            // agree even if the bean changes meanwhile.
            holder.timelineAdapter.fragment.launchRequestForFragment(
                PostApi::class.java,
                request = {
                    if (isLike) postUnlike(ApiPostBean(bean.postId, bean.uid))
                    else postLike(ApiPostBean(bean.postId, bean.uid))
                },
                onSuccess = {
                    if (isLike) bean.likeCount -= 1
                    else bean.likeCount += 1
                    bean.likeStatus = if (isLike) 0 else 1
                    if (!isLike) {
                        // Only a new like passes true to updateLikeView and also calls
                        // notifyItemChanged on lazyState; an unlike just refreshes the like view.
                        holder.updateLikeView(bean, true)
                        holder.lazyState.notifyItemChanged()
                    } else {
                        holder.updateLikeView(bean)
                    }
                    holder.timelineAdapter.fragment.viewModel.glue.timelineRepository.putTimeline(bean.toEntity())
                },
                onFailure = { response ->
                    if (response.errorCode == 1_100) {
                        // An errorCode of 1_100 is handled like a successful like: the count goes
                        // up by one, status becomes 1, and the row is refreshed and stored through
                        // putTimeline; any other failure leaves the bean untouched.
                        bean.likeCount += 1
                        bean.likeStatus = 1
                        holder.updateLikeView(bean, true)
                        holder.lazyState.notifyItemChanged()
                        holder.timelineAdapter.fragment.viewModel.glue.timelineRepository.putTimeline(bean.toEntity())
                    }
                }
            )
            // As on the activity path, the dynaUser track is sent only for new likes, carrying the
            // post id and the bean's uid as text.
            if (!isLike) PostLikeClickTrack("dynaUser").apply {
                post_id = bean.postId
                create_uid = bean.uid.toString()
            }.send()
        }.createOwnerLifecycleJob(v)
    }
}
