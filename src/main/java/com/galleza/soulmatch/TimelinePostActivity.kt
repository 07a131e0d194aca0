/*
 * Shows one timeline post and its comments in a single RecyclerView, whose rows live in the items
 * list and are ordered by view type: the post text, then an image pager or a video, the comment
 * header, the comments, and at most one empty-state or footer row. onCreate draws the post from
 * the intent at once, then replaces it with the server's detail and asks for the first comment
 * page. Later pages load when the list hits its bottom. Sending, deleting and replying to comments
 * edit the same list and the post's comment count, then redraw the whole adapter. Listeners
 * defined outside reach the activity's private state through the companion's static helpers.
 */
package com.galleza.soulmatch

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.TimelineComment
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.http.ApiPostCommentBean
import com.galleza.soulmatch.http.ApiPostCommentCreateBean
import com.galleza.soulmatch.http.ApiPostCommentReplyBean
import com.quavatro.ingkee.mechanism.config.Pickles
import com.galleza.soulmatch.track.PostPageCommentTrack
import com.galleza.soulmatch.view.CommentActionDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** A row of the post's list that holds its images. */
typealias ImageItem = TimelinePostActivity.ListItem<ImageData>

/**
 * Shows a dialog unless its activity is closing.
 */
fun Dialog.showSafely() {
    // The activity comes from ownerActivity or, failing that, from the base context of a
    // ContextWrapper context. When neither yields an activity, the dialog is still shown.
    val activity = ownerActivity ?: (context as? android.content.ContextWrapper)?.baseContext as? android.app.Activity
    if (activity == null || (!activity.isFinishing && !activity.isDestroyed)) show()
}

/**
 * A button of a post dialog was pressed: the dialog closes.
 */
fun onDialogActionDone(dialog: Dialog?) {
    dialog?.dismiss()
}

/**
 * Post detail: the author and text, the images or the video, the like and the comments (paged,
 * newest first), with a comment bar at the bottom. Opened with the post by [Launcher]; the post is
 * read again from the server, so counts are current.
 */
class TimelinePostActivity : BaseActivity() {

    /**
     * Puts the post under EXTRA_POST; onCreate finishes at once when that extra is missing.
     */
    class Launcher(private val context: Context, private val post: TimelinePost) {
        fun start() {
            context.startActivity(Intent(context, TimelinePostActivity::class.java).putExtra(EXTRA_POST, post))
        }
    }

    /** One row of the list: its view type and its data. */
    class ListItem<T>(val type2: Int, var data: T)

    /**
     * Set first from the intent and later replaced by the detail response, so it must be assigned
     * before post or postBean is read.
     */
    lateinit var trackPost: TimelinePost
    /**
     * Both getters read trackPost.post on each access, so they follow any replacement of
     * trackPost.
     */
    val post get() = trackPost.post
    val postBean get() = trackPost.post

    /** The recommendation report of the screen that opened the post; none is given here. */
    var param: MiddleGroundParam? = null

    /** The post changed here (a like or a comment). */
    var postLoaded = false

    /** The post was deleted: nothing of it is kept. */
    var skipSave = false

    /**
     * Every row of the list, kept in type order: rows below TYPE_COMMENT_HEADER first, then the
     * header, the TYPE_COMMENT rows, and the types above TYPE_COMMENT last. showPost and
     * loadComments both rely on this order.
     */
    private val items = ArrayList<ListItem<*>>()
    val adapter = PostAdapter()
    var currentVideoHolder: VideoHolder? = null
    private val player by lazy { VideoPlayer() }
    /**
     * Set by setReplyTarget and cleared by resetCommentInput; while set, sendComment posts a reply
     * to that comment.
     */
    private var replyTarget: CommentData? = null
    /**
     * commentsEnd stops paging after the server reports the last page, and loadingComments stops a
     * second request while one is in flight.
     */
    private var commentsEnd = false
    private var loadingComments = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a post, the activity closes before any layout is set, so nothing below runs.
        trackPost = intent.getParcelableExtra(EXTRA_POST) ?: run {
            finish()
            return
        }
        setContentView(R.layout.activity_timeline_post)
        findViewById<View>(R.id.post_back).setOnClickListener { BackPressJob(this).run(it) }
        findViewById<View>(R.id.post_action).setOnClickListener(PostActionClickListener(this))
        findViewById<View>(R.id.like_icon).setOnClickListener(LikeClickListener(this))
        findViewById<View>(R.id.like_count).setOnClickListener(LikeIconClickListener(this))
        findViewById<View>(R.id.comment_icon).setOnClickListener(CommentFocusListener(this))
        findViewById<View>(R.id.comment_send).setOnClickListener { sendComment() }
        val list = findViewById<RecyclerView>(R.id.post_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false only when the list cannot scroll further down,
                // so reaching the bottom asks for the next page. The flags in loadComments drop
                // repeated calls.
                if (!recyclerView.canScrollVertically(1)) loadComments()
            }
        })
        showPost()
        // The detail response may come without a user; the user from the intent is then kept, so
        // the author row does not go blank.
        launchRequestForActivity(PostApi::class.java, { it.detail(ApiPostBean(postBean.postId, postBean.uid)) }, { result ->
            result.data?.let {
                if (it.user == null) it.user = trackPost.user
                trackPost = it
                showPost()
            }
        })
        // Runs alongside the detail request; the comment rows do not depend on the refreshed post.
        loadComments()
    }

    /** Fills the post's rows and the like bar from [post]; the comment rows stay. */
    private fun showPost() {
        // Only the post, image and video rows are dropped. Because the header and comments stay,
        // re-adding at positions 0 and 1 puts the new rows in front of them.
        items.removeAll { it.type2 < TYPE_COMMENT_HEADER }
        val content = postBean.content
        items.add(0, ListItem(TYPE_POST, trackPost))
        if (postBean.isVideo) {
            // A video post whose content has no video gets no media row, and images are never
            // shown for a video post.
            content.video?.let { items.add(1, ListItem(TYPE_VIDEO, VideoData(it))) }
        } else if (!content.images.isNullOrEmpty()) {
            items.add(1, ListItem(TYPE_IMAGES, ImageData(content.images!!)))
        }
        // The header is added only on the first call; later calls just refresh its count from the
        // post.
        if (items.none { it.type2 == TYPE_COMMENT_HEADER }) items.add(ListItem(TYPE_COMMENT_HEADER, CommentHeaderData(postBean.commentCount)))
        headerData().count = postBean.commentCount
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.like_count).text = postBean.likeCount.toString()
        findViewById<ImageView>(R.id.like_icon).setImageResource(
            if (postBean.likeStatus == 1) R.mipmap.icon_timeline_like_selected else R.mipmap.icon_timeline_like_unselected
        )
    }

    /**
     * Throws if no header row exists, so callers depend on showPost having run first.
     */
    private fun headerData() = items.first { it.type2 == TYPE_COMMENT_HEADER }.data as CommentHeaderData

    /** The next page of comments, after the last one shown; the first page when none is. */
    private fun loadComments() {
        if (commentsEnd || loadingComments) return
        loadingComments = true
        // The id of the last loaded comment marks where the next page starts, and 0 is sent when
        // no comment is shown yet. With the last comment's id at 42, the request is
        // commentPage(postId, 42).
        val lastId = items.filter(CommentLoadedFilter).lastOrNull()?.let { (it.data as CommentData).comment.id } ?: 0
        launchRequestForActivity(PostApi::class.java, { it.commentPage(postBean.postId, lastId) }, { result ->
            val page = result.data ?: return@launchRequestForActivity
            // Drops the empty and footer rows (types 6 and 7) so the new comments are added after
            // the existing ones and the tail row is added again last.
            items.removeAll { it.type2 > TYPE_COMMENT }
            page.comments.forEach { items.add(ListItem(TYPE_COMMENT, CommentData(it))) }
            commentsEnd = page.isLast
            // An empty row is added only when no comment is loaded at all, and a footer only when
            // comments exist and this was the last page. For example, an empty first page with
            // isLast true leaves only the empty row.
            if (items.none(CommentLoadedFilter)) items.add(ListItem(TYPE_EMPTY, CommentEmptyData()))
            else if (commentsEnd) items.add(ListItem(TYPE_FOOTER, CommentFooterData()))
            adapter.notifyDataSetChanged()
        }, onComplete = { loadingComments = false })
    }

    /** Sends the comment bar's text, as a reply to [replyTarget] when one is set. */
    private fun sendComment() {
        val input = findViewById<AppCompatEditText>(R.id.comment_input_text)
        val text = input.text?.toString() ?: ""
        val target = replyTarget?.comment
        // A top-level comment uses ApiPostCommentReplyBean.empty; a reply carries the target
        // commenter's uid and nick.
        val reply = target?.let { ApiPostCommentReplyBean(it.commentUser.uid, it.commentUser.nick) } ?: ApiPostCommentReplyBean.empty
        launchRequestForActivity(PostApi::class.java, {
            // The target comment's id marks a reply, and an empty id marks a top-level comment.
            it.commentCreate(ApiPostCommentCreateBean(postBean.postId, postBean.uid, target?.commentId ?: "", ApiPostCommentBean(text, reply)))
        }, { result ->
            val comment = result.data ?: return@launchRequestForActivity
            items.removeAll { it.type2 == TYPE_EMPTY }
            // The new comment goes just after the header, matching the newest-first order of the
            // pages. It relies on the header row existing.
            items.add(items.indexOfFirst { it.type2 == TYPE_COMMENT_HEADER } + 1, ListItem(TYPE_COMMENT, CommentData(comment)))
            // The count is raised locally rather than read again from the server. With 4 comments,
            // the header then shows 5.
            postBean.commentCount++
            headerData().count = postBean.commentCount
            adapter.notifyDataSetChanged()
            postLoaded = true
            PostPageCommentTrack().apply {
                bind(trackPost)
                comment_id = comment.commentId
            }.send()
            // Clears the reply target too, so the next comment is top-level unless a comment is
            // chosen again.
            resetCommentInput()
            param?.let { sendCommentReply(GlobalScope, it, reply, text) }
        }, PostCommentErrorToast)
    }

    /**
     * Resetting the hint undoes the reply hint that setReplyTarget puts on the input.
     */
    fun resetCommentInput() {
        replyTarget = null
        findViewById<AppCompatEditText>(R.id.comment_input_text).apply {
            setText("")
            hint = getString(R.string.timeline_comment_hint)
        }
    }

    fun openImage(data: ImageData, position: Int) {
        // Opens the content screen on the image at position within the post's images.
        TimelinePostContentActivity.Launcher(this, postBean.content, position).launch()
    }

    fun openVideo(videoData: VideoData) {
        TimelinePostContentActivity.Launcher(this, postBean.content).launch()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because player is lazy, this first access creates it if no video was ever played.
        player.release()
    }

    /**
     * Each row's type2 is its view type, and its data is cast to the class that matches that type
     * in onBindViewHolder.
     */
    inner class PostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = items[position].type2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // getValue throws for a type not in LAYOUTS, so every type placed in items needs a
            // layout entry.
            val view = LayoutInflater.from(parent.context).inflate(LAYOUTS.getValue(viewType), parent, false)
            // The post, empty and footer rows get a plain holder and are filled in the else branch
            // by the class of their data.
            return when (viewType) {
                TYPE_IMAGES -> PostImagesHolder(view, this@TimelinePostActivity)
                TYPE_VIDEO -> VideoHolder(view, this@TimelinePostActivity)
                TYPE_COMMENT_HEADER -> CommentHeaderHolder(view)
                TYPE_COMMENT -> CommentItemHolder(view, this@TimelinePostActivity)
                else -> object : RecyclerView.ViewHolder(view) {}
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = items[position].data
            val view = holder.itemView
            when (holder) {
                is PostImagesHolder -> holder.bind(data as ImageData)
                is VideoHolder -> holder.bind(data as VideoData)
                is CommentHeaderHolder -> holder.bind(data as CommentHeaderData)
                is CommentItemHolder -> holder.bind(data as CommentData)
                else -> when (data) {
                    is TimelinePost -> {
                        // The avatar and name are set only when the post has a user.
                        data.user?.let {
                            view.findViewById<SimpleDraweeView>(R.id.post_avatar).setImageURI(it.portrait)
                            view.findViewById<TextView>(R.id.post_name).text = it.nick
                        }
                        view.findViewById<TextView>(R.id.post_time).text = data.post.getTimestamp()
                        view.findViewById<TextView>(R.id.post_text).text = data.post.content.text
                    }
                    is CommentEmptyData -> view.findViewById<TextView>(R.id.post_text).text = data.main + "\n" + data.sub
                    is CommentFooterData -> view.findViewById<TextView>(R.id.post_text).text = data.content
                }
            }
        }
    }

    class PostImagesHolder(view: View, val activity: TimelinePostActivity) : RecyclerView.ViewHolder(view) {
        @JvmField
        var data: ImageData? = null

        /**
         * Throws if called before bind has set data.
         */
        fun getData(): ImageData = data!!

        fun bind(images: ImageData) {
            data = images
            // Each bind builds a new pager adapter around this holder, so the pager reads whatever
            // data was set just above.
            itemView.findViewById<ViewPager>(R.id.timeline_images_pager).adapter = ImagePagerAdapter(this)
        }
    }

    class VideoHolder(view: View, val activity: TimelinePostActivity) : RecyclerView.ViewHolder(view) {
        var videoData: VideoData? = null

        fun bind(video: VideoData) {
            videoData = video
            itemView.findViewById<SimpleDraweeView>(R.id.video_cover).setImageURI(video.cover)
            itemView.setOnClickListener(ClickListener(this))
            itemView.findViewById<View>(R.id.video_full).setOnClickListener(Handler(this))
            // The most recently bound video holder becomes the activity's current one.
            activity.currentVideoHolder = this
        }
    }

    class CommentHeaderHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(header: CommentHeaderData) {
            view.findViewById<TextView>(R.id.comment_count).apply {
                text = view.context.getString(R.string.timeline_comment_count, header.count)
                setOnClickListener(CommentIconClickListener(view.context as TimelinePostActivity))
            }
            // Read on every bind, with true as the default, so the tips stay visible until the
            // stored flag says otherwise. The divider shows exactly when the tips are hidden.
            val showTips: Boolean = Pickles.getDefaultPickle().getOrDefault("showTimelineCommentTips", true)
            view.findViewById<FrameLayout>(R.id.comment_tips).visibility = if (showTips) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.comment_divider).visibility = if (showTips) View.GONE else View.VISIBLE
            view.findViewById<View>(R.id.comment_tips_close).setOnClickListener(CommentHeaderTipsClickListener(this))
        }
    }

    class CommentItemHolder(val view: View, val activity: TimelinePostActivity) : RecyclerView.ViewHolder(view) {
        fun bind(comment: CommentData) {
            val user = comment.getUser()
            view.findViewById<SimpleDraweeView>(R.id.comment_avatar).apply {
                setImageURI(user.portrait)
                setOnClickListener(CommentAvatarClickListener(user.uid, this@CommentItemHolder, comment))
            }
            view.findViewById<TextView>(R.id.comment_name).apply {
                text = user.nick
                setOnClickListener(CommentReplyClickListener(this@CommentItemHolder))
                setOnLongClickListener(CommentLongClickForwarder(this@CommentItemHolder))
            }
            view.findViewById<TextView>(R.id.comment_time).text = comment.getTimestamp()
            view.findViewById<TextView>(R.id.comment_content).apply {
                // A comment without content shows an empty text.
                text = comment.comment.content?.getContent(activity) ?: ""
                setOnClickListener(MessengerClickListener(this@CommentItemHolder))
                setOnLongClickListener(MessengerLongClickListener(this@CommentItemHolder))
            }
            // Taps and long presses on the whole row, the avatar, the name and the text each get
            // their own listener, and each is built with this holder.
            view.setOnClickListener(CommentReportClickListener(this, comment))
            view.setOnLongClickListener(CommentLongClickListener(user.uid, this, comment))
        }
    }

    private fun removeComment(data: CommentData) {
        // Rows are matched by equality of their data, and the count changes only when a row was
        // actually removed.
        if (items.removeAll { it.data == data }) {
            // Clamped so the count cannot go negative: with a count of 0, 0 - 1 = -1 becomes 0.
            postBean.commentCount = (postBean.commentCount - 1).coerceAtLeast(0)
            headerData().count = postBean.commentCount
            if (items.none(CommentLoadedFilter)) {
                // Once the last comment is gone, the footer is replaced by the empty row, so the
                // list never ends with a footer under no comments.
                items.removeAll { it.type2 > TYPE_COMMENT }
                items.add(ListItem(TYPE_EMPTY, CommentEmptyData()))
            }
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        const val EXTRA_POST = "extra_post"
        const val TYPE_POST = 0
        const val TYPE_IMAGES = 1
        const val TYPE_VIDEO = 2
        const val TYPE_COMMENT_HEADER = 3
        const val TYPE_COMMENT = 5
        const val TYPE_EMPTY = 6
        const val TYPE_FOOTER = 7
        /**
         * The empty and footer types share one tip layout and differ only in the text bound to it.
         */
        private val LAYOUTS = mapOf(
            TYPE_POST to R.layout.item_timeline_post_text,
            TYPE_IMAGES to R.layout.item_timeline_post_images,
            TYPE_VIDEO to R.layout.item_timeline_post_video,
            TYPE_COMMENT_HEADER to R.layout.item_timeline_post_comment_header,
            TYPE_COMMENT to R.layout.item_timeline_post_comment,
            TYPE_EMPTY to R.layout.item_timeline_post_tip,
            TYPE_FOOTER to R.layout.item_timeline_post_tip
        )

        /**
         * These helpers let listener classes defined elsewhere read and change the activity's
         * private state and rows.
         */
        fun getPostBean(activity: TimelinePostActivity) = activity.postBean

        fun param(activity: TimelinePostActivity) = activity.param

        fun setPostLoaded(activity: TimelinePostActivity, loaded: Boolean) {
            activity.postLoaded = loaded
        }

        fun removeComment(activity: TimelinePostActivity, data: CommentData) = activity.removeComment(data)

        /** The comment becomes the one the comment bar replies to. */
        fun setReplyTarget(activity: TimelinePostActivity, comment: CommentData) {
            activity.replyTarget = comment
            // Focusing the input after changing its hint brings the reply straight into the
            // comment bar.
            activity.findViewById<AppCompatEditText>(R.id.comment_input_text).apply {
                hint = activity.getString(R.string.timeline_comment_reply_hint, comment.getUser().nick)
                requestFocus()
            }
        }

        /** The commenter's or the post author's actions on a comment: delete. */
        fun showCommentActions(activity: TimelinePostActivity, comment: CommentData) {
            CommentActionDialog(activity, LongClickCommentHandler(activity, comment)).show()
        }
    }

    class PositionClickListener(
        val position: Int,
        val activity: TimelinePostActivity
    ) : View.OnClickListener {

        /**
         * Clicks that ImageUtil.isDoubleClick reports as repeated are dropped. Any other click
         * passes a coroutine launched on the main dispatcher to createOwnerLifecycleJob along with
         * the view.
         */
        override fun onClick(view: View) {
            // Ignore repeated clicks in quick succession
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            createOwnerLifecycleJob(
                GlobalScope.launch(Dispatchers.Main) { }, view
            )
        }

        class ActivityClickListener(
            val activity: TimelinePostActivity
        ) : View.OnClickListener {

            /**
             * Guards repeated clicks the same way as the outer listener.
             */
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

                /**
                 * Guards repeated clicks the same way as the outer listener.
                 */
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
     * Reads and writes pass through to the wrapped row, so a new value shows up in the list item
     * itself.
     */
    private class ImageItemData(private val connected: ImageItem) {

        var data: ImageData
            get() = connected.data
            set(value) {
                connected.data = value
            }
    }

    class ClickListener(val holder: VideoHolder) : View.OnClickListener {

        /**
         * A tap on the video row toggles playback through controllerClick, on the main dispatcher.
         */
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            createOwnerLifecycleJob(
                GlobalScope.launch(Dispatchers.Main) { holder.activity.controllerClick(holder, view) }, view
            )
        }
    }

    class Handler(val holder: VideoHolder) : View.OnClickListener {

        /**
         * The full-screen button goes through handlerClick, which opens the content screen for the
         * video.
         */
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
        // A holder that was never bound has no video data, and the click then does nothing.
        if (videoData != null) {
            openVideo(videoData)
        }
    }

    private fun controllerClick(videoHolder: VideoHolder, view: View) {
        // Tapping the video also leaves reply mode and restores the comment bar's hint.
        resetCommentInput()
        // The player's isPlaying state chooses the branch: playing hides the status icon and
        // starts the holder's url in its render view, and pausing shows the icon again.
        if (!player.isPlaying) {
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
        // Builds the request from the current post's id and uid and returns whatever postLike
        // returns.
        val postBean = ApiPostBean(post.postId, post.uid)
        return postApi.postLike(postBean)
    }

    private suspend fun unlikeAuthor(postApi: PostApi): Any? {
        // Same request as above, sent to postUnlike.
        val postBean = ApiPostBean(post.postId, post.uid)
        return postApi.postUnlike(postBean)
    }

    fun reportLikeAction(coroutineScope: CoroutineScope, middleGroundParam: MiddleGroundParam, like: Boolean) {
        // The like flag picks reportLike or reportUnlike, and both get the same six fields of the
        // parameter unchanged.
        try {
            if (like) {
                SceneBehaviorReporter.reportLike(middleGroundParam.sceneId, middleGroundParam.itemId,
                        middleGroundParam.position, middleGroundParam.behaviorValue, middleGroundParam.token,
                        middleGroundParam.expr)
            }
            else {
                SceneBehaviorReporter.reportUnlike(middleGroundParam.sceneId, middleGroundParam.itemId,
                        middleGroundParam.position, middleGroundParam.behaviorValue, middleGroundParam.token,
                        middleGroundParam.expr)
            }
        } catch (e: Exception) {
            // Reporting failures are ignored
        }
        coroutineScope.launch(Dispatchers.Main) { }
    }
}
