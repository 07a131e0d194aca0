/*
 * Drives a RecyclerView of chat messages: lists given to submitList are diffed off the main thread
 * by an AsyncListDiffer, and its currentList feeds the count, the view types and the binding. A
 * view type is the message type, negated for received messages, and it picks a holder factory from
 * IMMessageViewHolder.Config, falling back to a text holder. Messages are bound when a holder is
 * attached to the window, and each holder gets one SparseArray of click callbacks keyed by powers
 * of two. Voice views share one VoicePlayer and one Handler on a background thread until
 * onStateChanged(4) releases them.
 */
package com.galleza.soulmatch.adapter

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import android.util.SparseArray
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.CurrentActivityHolder
import com.galleza.soulmatch.IKPhotoPresent
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.MessageStrategy
import com.galleza.soulmatch.MessageViewHolderFactory
import com.galleza.soulmatch.PhotoContract
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.VoicePlayer
import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.VoiceMessagePlayer
import com.galleza.soulmatch.WebDialogDecoration
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.getStatusBarHeight
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.track.ShareMsgClickTracker
import com.galleza.soulmatch.view.MessageActionDialog
import com.galleza.soulmatch.view.MessageImageView
import com.galleza.soulmatch.view.SoulmatchWebViewDialog
import com.galleza.soulmatch.view_holder.IMMessageViewHolder
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.inke.base.track.LogType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holders are cast to IMMessageViewHolder in every callback, so the factories in Config must
 * produce that type.
 */
@ExperimentalCoroutinesApi
@ObsoleteCoroutinesApi
class   IMMessageAdapter(
    private val userId: Int,
    private val activity: IMMessageListActivity,
    private val loadHistoryAction: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Diff results are dispatched to this adapter, and currentList is the only list the other
     * methods read.
     */
    private val differ = AsyncListDiffer<MessageBean>(
        this,
        MessageDiffCallback()
    )
    /**
     * Created and started only when worker is first read, which happens when a voice view is
     * attached or when state 4 is handled.
     */
    private val thread: HandlerThread by lazy {
        HandlerThread("AudioPlayer-Thread").apply {
            start()
        }
    }
    /**
     * Shared by all voice views, so its tasks run one at a time on the audio thread.
     */
    private val worker: Handler by lazy {
        Handler(thread.looper)
    }
    /**
     * Filled once in init and passed whole to every holder, which picks the callback for each
     * click by its key.
     */
    private val actions = SparseArray<(MessageBean) -> Unit>()
    /**
     * A single player for the whole list, stopped before most navigation so audio does not keep
     * playing behind a new screen.
     */
    private val audioPlayer = VoicePlayer()


    /**
     * typeOfAction reuses the key of the action that sent it, such as 1, 4 or 1024.
     */
    @TrackEvent(name = "im_action_track", enabled = false, type = LogType.Quality)
    class IMInteractiveTracker(
        val senderUid: Int = 0,
        val receiverUid: Int = 0,
        val typeOfAction: Int = 0,
        var idOfMessage: String = ""
    ) : ProguardKeep{
        fun send() {
            Trackers.getInstance().sendTrackData(this)
        }
    }

    /**
     * Items match by msgId and contents by equality, so a resent message with the same msgId but a
     * new status counts as changed and is rebound, not removed and inserted.
     */
    class MessageDiffCallback : DiffUtil.ItemCallback<MessageBean>() {
        override fun areContentsTheSame(oldItem: MessageBean, newItem: MessageBean): Boolean = oldItem == newItem
        override fun areItemsTheSame(oldItem: MessageBean, newItem: MessageBean): Boolean = oldItem.msgId == newItem.msgId
    }


                private fun openLink(link: String, title: String) {
                    val uri = RouterComponent.parseUri(link)
                    val isWebLink = "web" == uri.getQueryParameter("pname")
                    if (isWebLink) {
                        val url = uri.getQueryParameter("url").orEmpty()
                        if (url.isNotBlank()) {
                            val from = uri.getQueryParameter("from").orEmpty()
                            val param = WebKitParam(url, true)
                            val theUrl = param.url
                            if (!theUrl.contains("from=")) {
                                if (from.isNotBlank()) {
                                    param.url = "${param.url}&from=$from"
                                }
                            }
                            SoulmatchWebViewDialog(activity, object : WebDialogDecoration {
                                override fun getDisplayName(): String {
                                    return title
                                }

                                override fun getSubtitle(): String {
                                    val urll = param.url
                                    return urll
                                }

                                // Derived as the status bar height minus 163 dp converted to
                                // pixels.
                                override fun getItemKind(): Int {
                                    return this@IMMessageAdapter.getActivity().getStatusBarHeight() - 163.dpToPxInt()
                                }
                            }).show()
                        }
                    } else {
                        RouterComponent.openLink(
                            activity,
                            link,
                            false
                        )
                    }
                }



    /**
     * Each key matches the code a holder reports for a click, and each callback receives the
     * message of that holder.
     */
    init {
        // avatar click
        actions.put(1) {
            AppLog.error("IMMessageListActivity.onAvatarClick():${it.content}")
            activity.hidePanelAndKeyboard()
            audioPlayer.stop()
            UserInfoActivity.Builder(activity, it.senderUserId).start()
            IMInteractiveTracker(
                senderUid = it.senderUserId,
                receiverUid = it.receiverUserId,
                typeOfAction = 1,
                idOfMessage = it.msgId.toString()
            ).send()
        }
        // send status click
        actions.put(2) {
            AppLog.error("IMMessageListActivity.onStatusClick():${it.content}")
            activity.hidePanelAndKeyboard()
            audioPlayer.stop()
            // If MessageStrategy has no instance for userId, the click does nothing.
            MessageStrategy.getInstance(userId)?.resendMessage(it)
        }

        // content click
        actions.put(4) {
            AppLog.error("IMMessageListActivity.onContentClick():${it.content}")
            activity.hidePanelAndKeyboard()
            audioPlayer.stop()
            val type = it.type
            when {
                type == MessageType.IMAGE.value -> {
                    val viewer = MessageImageView(activity)
                    val images = MessageStrategy.getInstance(userId)?.getImageMessages().orEmpty()
                    // indexOf returns -1 when the tapped message is not in the strategy's image
                    // list, so the viewer then opens at the first image.
                    val imageIndex = images.indexOf(it).coerceAtLeast(0)
                    val list = mutableListOf<PhotoContract.ImageMediaItem>()
                    images.forEach { image ->
                        val item = PhotoContract.ImageMediaItem()
                        val data = image.getParsedContent()
                        item.key = data.image_content.run {
                            // Falls back to localUrl when the remote url is blank.
                            url.ifBlank { localUrl }
                        }
                        item.value = image.msgId.toString()
                        list.add(item)
                    }
                    IKPhotoPresent()
                        .attach(activity, viewer)
                        .setFitsSystemWindows2(true)
                        .setData(list, imageIndex)
                        .show()
                }

                type == MessageType.GIFT.value || type == MessageType.LUCK_GIFT.value -> {
                    val giftBean = it.getParsedContent().giftContent.toGiftBean()
                    activity.showGiftReSendDialog(giftBean, it.isSelfSent())
                }

                type == MessageType.PUSH_JUMP.value || type == MessageType.PUSH_JUMP_PIC.value -> {
                    val link = it.getParsedContent().pushJumpContent.jumpUrl
                    // Uses the activity currently held by CurrentActivityHolder; when it is null
                    // the link is not opened.
                    val context: Activity? = CurrentActivityHolder.getActivity()
                    context?.let { act ->
                        RouterComponent.openLink(act, link, false)
                    }
                }

                type == MessageType.INFO_CARD.value -> {
                    UserInfoActivity.Builder(activity, it.senderUserId).start()
                }

                type == MessageType.H5_ACTIVITY.value -> {
                    val content = it.getParsedContent().h5ActivityShareContent
                    // Goes through openLink, so share cards may open in the web dialog instead of
                    // the router.
                    openLink(link = content.link, title = content.title)
                    ShareMsgClickTracker(
                        sourcePath = content.shareId
                    ).send()
                }
                else -> {}
            }
            //聊天互动用户行为埋点
            IMInteractiveTracker(
                senderUid = it.senderUserId,
                receiverUid = it.receiverUserId,
                typeOfAction = 4,
                idOfMessage = it.msgId.toString()
            ).send()
        }
        //消息长按
        actions.put(16) {
            AppLog.error("IMMessageListActivity.onContentLongClick():${it.content}")
            // Info cards get no long-press dialog.
            if (it.type != MessageType.INFO_CARD.value) {
                activity.hidePanelAndKeyboard()
               // Runs in the activity's lifecycleScope, so the wait is cancelled with the activity
               // and the dialog then never appears; it shows 200 ms after the hide request.
               activity.lifecycleScope.launch(Dispatchers.Main){
                    delay(200)
                    MessageActionDialog.Builder(activity, userId, it).build().show()
                }
            }
        }
        //已读消息
        actions.put(8) {
            AppLog.error("IMMessageListActivity.onReadMessageClick():${it.content}")
            activity.hidePanelAndKeyboard()
            // Only unread messages are passed to readMessage, so repeated taps on a read message
            // send nothing.
            if (!it.hasRead()) {
                MessageStrategy.getInstance(userId)?.readMessage(it)
            }
        }
        // Codes 32 and 128 both call startLink, with 0 and 1 respectively.
        actions.put(32) {
            activity.startLink(0)
        }
        actions.put(64) {
            activity.inviteUserVerify()
        }
        actions.put(128) {
            activity.startLink(1)
        }
        actions.put(256) {
            activity.startCharge("5")
        }
        actions.put(512) {
            activity.goToTask()
        }
        // Opens the receiver's profile, where code 1 opens the sender's.
        actions.put(1024) {
            activity.hidePanelAndKeyboard()
            audioPlayer.stop()
            UserInfoActivity.Builder(activity, it.receiverUserId).start()
            IMInteractiveTracker(
                senderUid = it.senderUserId,
                receiverUid = it.receiverUserId,
                typeOfAction = 1024,
                idOfMessage = it.msgId.toString()
            ).send()
        }
        actions.put(2048) {
            activity.showGiftWall()
        }
    }

    fun getActivity() = activity
    fun getUserId() = userId
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as IMMessageViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createHolder(parent, viewType)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachHolder(holder as IMMessageViewHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachHolder(holder as IMMessageViewHolder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as IMMessageViewHolder)
    }


    /**
     * State 3 only stops playback and keeps the thread; state 4 drops queued audio tasks, quits
     * the thread and releases the player; other states are ignored. After state 4, any task later
     * posted to worker is not run.
     */
    fun onStateChanged(state: Int) {
        when (state) {
            3 -> {
               audioPlayer.stop()
            }
            4 -> {
                worker.removeCallbacksAndMessages(null)
                thread.quitSafely()
                audioPlayer.release()
            }
            else ->{

            }
        }
    }

    fun submitList(list: List<MessageBean>) {
        // AsyncListDiffer ignores a list it already holds, so copying makes every call a new list
        // and also keeps later changes to the caller's list out of the diff.
        differ.submitList(list.toList())
    }

    // received messages use the negated message type as view type
    override fun getItemViewType(position: Int): Int {
        // A sent message of type 3 gets view type 3 and a received one gets -3, which lets Config
        // hold separate layouts per side; a type of 0 gives the same view type on both sides.
        val item = differ.currentList[position]
        val isSender = item.isSelfSent()
        val type = item.type
        return if (isSender) {
            type
        } else {
            -type
        }
    }

    override fun getItemCount(): Int = differ.currentList.size
    fun createHolder(viewGroup: ViewGroup, i: Int): IMMessageViewHolder {
        // A factory that is missing from Config, or that returns null, leads to the fallback
        // below.
        val creator = IMMessageViewHolder.Config[i]
        creator?.createViewHolder(
            viewGroup
        )?.apply {
            return this
        }
        // The fallback keeps the side: an unknown received type such as -99 uses Config[-TEXT],
        // and view type 0 also takes this negative branch. The !! throws if no text factory exists
        // for that side.
        val execute: MessageViewHolderFactory = if (i > 0) {
            IMMessageViewHolder.Config[MessageType.TEXT.value]
        } else {
            IMMessageViewHolder.Config[-MessageType.TEXT.value]
        }!!
        val holder = execute.createViewHolder(viewGroup)
        // Flags a holder that is standing in for a type it was not built for.
        holder.supportType = false
        return holder
    }

    fun bindHolder(viewHolder: IMMessageViewHolder, i: Int) {
        // Binding any of the first five rows while the session is enabled asks for history unless
        // that row's versionId is 1. Binding several of those rows may call loadHistoryAction
        // several times.
        if (i < 5 && ImCenter.isSessionEnabled(userId)) {
            if (differ.currentList[i].versionId != 1L) {
                loadHistoryAction()
            }
        }
        // Unattached views are bound later by onViewAttachedToWindow, so a message is bound only
        // while its view is on screen.
        if (!viewHolder.itemView.isAttachedToWindow) {
            return
        }
        attachHolder(viewHolder)
    }

    fun attachHolder(viewHolder: IMMessageViewHolder) {
        // Skips holders whose position is NO_POSITION (-1) or beyond the current list, for example
        // while a diff is being applied.
        if (viewHolder.adapterPosition in 0 until itemCount) {
            viewHolder.itemView.apply {
                // The message is kept in the tag so detachHolder can find the same message after
                // the holder leaves the window.
                tag = differ.currentList[viewHolder.adapterPosition]
            }
            val onMsg = differ.currentList[viewHolder.adapterPosition]
            val bindView = viewHolder.bindMessage(onMsg, actions)
            // Reading worker here is what starts the audio thread the first time a voice message
            // is attached.
            if (bindView is VoiceMessagePlayer) {
                bindView.apply {
                    audioPlayer = this@IMMessageAdapter.audioPlayer
                    worker = this@IMMessageAdapter.worker
                }
            }
        }
    }

    fun detachHolder(holder: IMMessageViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The tag holds the message stored at the last attach; it is null if the holder was never
        // attached with a valid position.
        val message = holder.itemView.tag as? MessageBean
        // An empty MessageBean is unbound when no message was kept at attach.
        if (message != null) {
            holder.unbindMessage(message)
        } else {
            holder.unbindMessage(MessageBean())
        }
    }

    fun recycleHolder(holder: IMMessageViewHolder) {
        super.onViewRecycled(holder)
        // Detaching calls unbindMessage, while recycling releases the holder's content through
        // unbindContent.
        holder.unbindContent()
    }

    companion object {}
}
