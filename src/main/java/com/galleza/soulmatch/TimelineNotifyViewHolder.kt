/*
 * Gives timeline notification rows their shared click handling: the avatar opens the notifying
 * user's profile, and the cover opens the related post unless it is flagged deleted. A row tap
 * forwards to one of those two by notification kind, and a long press on a comment notification
 * lets the post's author delete it. Subclasses store the current bean through setNotifyBean, and
 * every handler reads it only when it runs. While it is null, the cover and long-press handlers do
 * nothing and the avatar opens id 0. Each handler runs on the main dispatcher, tied to the view's
 * owner lifecycle by createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.bean.TimelineNotifyBean
import com.galleza.soulmatch.http.ApiPostCommentDeleteBean
import com.galleza.soulmatch.view.CommentActionDialog
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A request whose answer, the data or the server's error, goes to one callback.
 */
private fun <S, T> ApiRequester.request(service: Class<S>, apiCall: suspend S.(S) -> ApiResult<T>?, callback: ResponseCallback<ApiResult<T>>, onError: (Throwable) -> Unit) =
    request(service, apiCall, callback::onResponse, callback::onResponse, onError)

abstract class TimelineNotifyViewHolder(itemView: View) :
    TimelineNotifyHolder(itemView) {

    private val dateFormatter = RelativeTimeFormatter
    private val nameView = itemView.findViewById<TextView>(R.id.timelineNotifyName)
    private val timeView = itemView.findViewById<TextView>(R.id.timelineNotifyTime)
    private val avatarView = itemView.findViewById<SimpleDraweeView>(R.id.timelineNotifyAvatar)
    private val coverView = itemView.findViewById<SimpleDraweeView>(R.id.timelineNotifyCover)
    // The only state the handlers share; the view setters and time text all read this one field.
    private var notifyBean: TimelineNotifyBean? = null

    init {
        avatarView.enableAccessibilityClick()
        avatarView.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // Falls back to user id 0 when no bean or user info is set.
                UserInfoActivity.Builder(it.context, notifyBean?.userInfo?.id ?: 0).start()
            }.createOwnerLifecycleJob(it)
        }
        coverView.enableAccessibilityClick()
        coverView.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                val bean = notifyBean ?: return@launch
                val postDetail = bean.postDetail ?: return@launch
                // A post whose isDelete is 1 shows a message instead of opening the post screen.
                if (postDetail.post.isDelete == 1) {
                    "内容已被删除".showDelayed()
                } else {
                    TimelinePostActivity.Launcher(it.context, postDetail).start()
                }
            }.createOwnerLifecycleJob(it)
        }
        itemView.enableAccessibilityClick()
        itemView.setOnClickListener { v ->
            if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                when {
                    // The comment check comes first, so a bean with both flags opens the post; a
                    // bean with neither flag makes the tap do nothing.
                    notifyBean?.isComment == true -> coverView.performClick()
                    notifyBean?.isLike == true -> avatarView.performClick()
                }
            }.createOwnerLifecycleJob(v)
        }
        itemView.setOnLongClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                val bean = notifyBean ?: return@launch
                if (bean.isComment) {
                    val post = bean.postDetail?.post ?: return@launch
                    // only the author of the post may manage its comments
                    if (post.uid == UserManager.ins().loginUid) {
                        showActionDialog(it.context, bean)
                    }
                }
            }.createOwnerLifecycleJob(it)
            // Returns at once to consume the long press so no click follows; the dialog work
            // happens later in the coroutine.
            true
        }
    }

    protected fun setNotifyBean(data: TimelineNotifyBean?) {
        notifyBean = data
    }

    protected fun getNotifyBean(): TimelineNotifyBean? {
        return notifyBean
    }

    protected fun getNameView(): TextView {
        return nameView
    }

    protected fun getTimeView(): TextView {
        return timeView
    }

    protected fun getAvatarView(): SimpleDraweeView {
        return avatarView
    }

    protected fun getCoverView(): SimpleDraweeView {
        return coverView
    }

    // Missing createTime falls back to the current time. A value of 10 or fewer digits is scaled
    // to milliseconds: 1234567890 becomes 1234567890000, while a 13-digit value passes through
    // unchanged.
    protected fun getTimeText(): String {
        return dateFormatter.formatRelativeTime(
            Date(
                runCatching { (notifyBean?.createTime ?: System.currentTimeMillis()) }.getOrDefault(
                    System.currentTimeMillis()
                ).let {
                    // timestamps of up to 10 digits are in seconds
                    when (it.toString().length <= 10) {
                        true -> it * 1000
                        false -> it
                    }
                }
            )
        )
    }

    protected fun showActionDialog(context: Context, data: TimelineNotifyBean) {
        // Without a post or a current comment the method returns without showing any menu.
        val post = data.postDetail?.post ?: return
        val currentComment = data.currentComment ?: return
        // The confirmation dialog is built only the first time the menu picks deletion, and the
        // same instance is reused afterwards.
        val dialog by lazy {
            IkAlertDialog.Builder(context)
                .setMessage("确定要删除该评论吗？")
                .setPositiveButton(context.getString(R.string.cancel), null)
                .setNegativeButton(context.getString(R.string.confirm)) { dialog, _ ->
                    ApiRequester.request(
                        PostApi::class.java,
                        { commentPost(ApiPostCommentDeleteBean(post.postId, currentComment.commentId)) },
                        callback = ResponseCallback { result ->
                            if (result != null) {
                                // 1103: the comment was already deleted
                                if (result.errorCode != 0 && result.errorCode != 1103) {
                                    // Any code other than 0 or 1103 shows the server's message, or
                                    // a fixed fallback when that message is null or blank.
                                    val message = result.errorMsg
                                    (if (!message.isNullOrBlank()) message else "删除评论失败").showDelayed()
                                } else {
                                    // The list is refreshed only when the context is this
                                    // activity; elsewhere only the message appears.
                                    if (context is TimelineNotifyActivity) {
                                        val adapter = context.findViewById<RecyclerView>(R.id.timelineNotifyRecyclerView)
                                            .adapter as TimelineNotifyAdapter
                                        // The bean is removed by equality from the adapter's list,
                                        // and notifyDataSetChanged rebinds every row.
                                        adapter.data.remove(data)
                                        adapter.notifyDataSetChanged()
                                    }
                                    (if (result.errorCode == 1103) "该评论已被删除" else "该评论已删除").showDelayed()
                                }
                            } else {
                                "删除评论失败".showDelayed()
                            }
                        },
                        onError = { "删除评论失败".showDelayed() }
                    )
                    // Dismisses as soon as the request is sent, before its answer arrives.
                    dialog.dismiss()
                }
                .create()
        }
        // menu item 2 asks to delete the comment
        CommentActionDialog(context as FragmentActivity) { if (it == 2) dialog.showSafely() }.show()
    }
}
