/*
 * Shows a full-height, undimmed dialog listing a live room's group chat messages, so the user can
 * pick someone to @ or act on a message. onContentCreated inflates the layout, sets up the list
 * and registers click handlers on the adapter, then requestData(0L) fetches the newest page. Later
 * pages are fetched with the smallest loaded msgId through the adapter's load callback. Each
 * fetched page is sorted, prepended to the shared messages list, and a copy of that list is
 * submitted to the adapter. Choosing @ hands the sender's UserModel to atCallBack and closes the
 * dialog.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.formatLogMessage

import android.app.Dialog
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.ChatGroupApi
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.GiftSendOptions
import com.galleza.soulmatch.GiftSender
import com.galleza.soulmatch.GroupChatAdapter
import com.galleza.soulmatch.LiveIdProvider
import com.galleza.soulmatch.IKPhotoPresent
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.ImageUtil
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.PhotoContract
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.http.ApiChatGroupFetchRefBean
import com.galleza.soulmatch.http.ApiChatGroupFetchRefParam
import com.galleza.soulmatch.http.MessageFetchType
import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.ScreenWindowUtils
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatAtListDialog(
    activity: FragmentActivity,
    private val provider: LiveIdProvider,
    private val atCallBack: (UserModel) -> Unit
) : BottomBaseDialog(activity) {

    /**
     * Starts true so the first load-more request is allowed. After each successful fetch it
     * mirrors the server's hasMore flag, where only the value 1 counts as more.
     */
    private var hasMore = true
    /**
     * Every fetched batch is sorted by ascending msgId and inserted at index 0, so older pages end
     * up ahead of the messages already loaded.
     */
    private val messages = ArrayList<GroupChatBean>()
    /**
     * Lazy, so the lookup waits until first access in onContentCreated, after the layout has been
     * inflated into parent.
     */
    private val recyclerView : RecyclerView by lazy { parent.findViewById<RecyclerView>(R.id.groupChatAtList) }
    private val layoutManager = SafeLinearLayoutManager(context)
    private val adapter =
        GroupChatAdapter {
            // load older messages, starting from the smallest msgId already loaded
            if (hasMore) {
                // minByOrNull gives null on an empty list, which falls back to 0 and repeats the
                // initial BACKWORD fetch. For loaded msgIds 105, 102 and 110 it picks 102.
                val oldest = messages.minByOrNull {
                    it.msgId
                }
                requestData(oldest?.msgId ?: 0L)
            }
        }

    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_group_chat_at_list, parent)

        val back = parent.findViewById<ImageView>(R.id.back)
        back.enableAccessibilityClick()
        // A repeated tap caught by ImageUtil.isDoubleClick is ignored. Otherwise the dialog is
        // dismissed on the main dispatcher through a GlobalScope job, which is handed to
        // createOwnerLifecycleJob with the clicked view.
        back.setOnClickListener click@{ view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@click
            }
            val click = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            click.createOwnerLifecycleJob(view)
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Pushes the title guideline down by the status bar height, because the window is full
        // height and anchored to the top.
        parent.findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(ScreenWindowUtils.getStatusBarHeight(context))
        // avatar click: menu with @, private message and profile
        adapter.viewTypeFactories.put(1, { message ->
            AppLog.debug(formatLogMessage("GroupChatAtListDialog.onAvatarClick(): msgId: ${message.msgId}"))

            // Each handler re-checks the host activity, since it may run after the activity is
            // finishing or destroyed; in that case no menu or screen is opened.
            if (requireHostActivity().isFinishing || requireHostActivity().isDestroyed) {
                return@put
            }

            val colorDefault = resources.getColor(R.color.soul_match_fort_color_333)
            val list = listOf(
                IkBottomSheetDialog.MenuItem2("@TA", colorDefault),
                IkBottomSheetDialog.MenuItem2("私信", colorDefault),
                IkBottomSheetDialog.MenuItem2("查看资料", colorDefault)
            )

            IkBottomSheetDialog.MenuBuilder(requireActivity())
                .setMenuItems(list, IkBottomSheetDialog.MenuClickListener { dialog, which ->
                    when (which) {
                        0 -> {
                            AppLog.infoDefault(formatLogMessage("GroupChatAtListDialog: @ click msgId: ${message.msgId}"))
                            atCallBack.invoke(message.sendUser)
                            dismiss()
                        }
                        1 -> {
                            AppLog.infoDefault(formatLogMessage("GroupChatAtListDialog: messageList click msgId: ${message.msgId}"))
                            IMMessageListActivity.ActivityLauncher(requireHostActivity(), message.senderId()).start()
                        }
                        2 -> {
                            AppLog.infoDefault(formatLogMessage("GroupChatAtListDialog: userInfo click msgId: ${message.msgId}"))
                            UserInfoActivity.Builder(requireHostActivity(), message.senderId()).start()
                        }
                    }
                    dialog.dismiss()
                })
                .setNegativeButton("返回", colorDefault, null)
                .create()
                .show()

        })
        // content click: gift feedback or image preview
        adapter.viewTypeFactories.put(4, { message ->
            AppLog.debug(formatLogMessage("GroupChatAtListDialog.onContentClick():${message.content}"))
            if (requireHostActivity().isFinishing || requireHostActivity().isDestroyed) {
                return@put
            }
            when (message.type) {
                GroupChatMessageType.GIFT.value, GroupChatMessageType.LUCK_GIFT.value -> {
                    // Whether the gift can be returned (isCanFeedBack) drives every option below:
                    // the button text, whether feedback is enabled, the description, and whether
                    // the price is hidden.
                    val gift = message.parseContent().giftContent.toGiftBean()
                    SendGiftDialog(
                        requireHostActivity(),
                        gift,
                        object : GiftSendOptions {
                            override fun getButtonText(): String {
                                return if (gift.isCanFeedBack) {
                                    "回赠礼物"
                                } else {
                                    "确定"
                                }
                            }

                            override fun isFeedbackEnabled(): Boolean {
                                return gift.isCanFeedBack
                            }

                            override fun describeGift(bean: GiftBean): CharSequence {
                                return if (gift.isCanFeedBack) {
                                    SpannableStringBuilder().apply {
                                        append("回赠")
                                        val nick = message.sendUser.nick
                                        // Falls back to the sender id when the nickname is null or
                                        // blank. The name is shortened by ellipsizeWith(7) and
                                        // colored, so a gift from Alice reads 回赠Alice, then a
                                        // space and the gift name.
                                        val name: String = if (!nick.isNullOrBlank()) nick else message.senderId().toString()
                                        append(
                                            name.ellipsizeWith(7),
                                            ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        append(" ")
                                        append(bean.name)
                                    }
                                } else {
                                    bean.name
                                }
                            }

                            override fun isPriceVisible(): Boolean = !gift.isCanFeedBack

                            override fun resolveCount(count: Int): Int = count

                        }
                    ) {
                        // The send callback does nothing unless the gift can be returned. If it
                        // can, the callback tags the gift with buzId 5 and the current live id,
                        // then sends it to the original sender, as plain unless its type is COMBO.
                        if (gift.isCanFeedBack) {
                            it.buzId = 5
                            it.liveId = provider.getLiveId().toString()
                            GiftSender.sendToUser(
                                message.senderId(),
                                it,
                                plain = it.type != GiftType.COMBO.value
                            )
                        }
                    }.show()
                }
                GroupChatMessageType.IMAGE.value -> {
                    val imageView = MessageImageView(requireHostActivity())
                    val images = getImageMessages()
                    // The viewer opens at this message's position among the image messages only,
                    // falling back to the first image if the message is not found.
                    val index = images.indexOf(message).takeIf { it >= 0 } ?: 0
                    val imageMediaItems = ArrayList<PhotoContract.ImageMediaItem>()
                    images.forEach { item ->
                        imageMediaItems.add(
                            PhotoContract.ImageMediaItem().apply {
                                // Uses the remote url, and uses localUrl only when url is blank.
                                key = item.parseContent().imageContent.run {
                                    if (url.isNotBlank()) url else localUrl
                                }
                                // use msgId as bind data
                                value = item.msgId.toString()
                            }
                        )
                    }

                    IKPhotoPresent().setFitsSystemWindows2(true).attach(requireHostActivity(), imageView)
                                                .setData(imageMediaItems, index)
                        .show()
                }
            }
        })
        // open the sender's profile
        adapter.viewTypeFactories.put(8, { msg ->
            if (requireHostActivity().isFinishing || requireHostActivity().isDestroyed) {
                return@put
            }
            UserInfoActivity.Builder(requireHostActivity(), msg.senderId()).start()
        })
        // open the receiver's profile
        adapter.viewTypeFactories.put(32, { msg ->
            if (requireHostActivity().isFinishing || requireHostActivity().isDestroyed) {
                return@put
            }
            UserInfoActivity.Builder(requireHostActivity(), msg.receiverId()).start()
        })
        // @ the sender
        adapter.viewTypeFactories.put(16, { msg ->
            if (requireHostActivity().isFinishing || requireHostActivity().isDestroyed) {
                return@put
            }
            atCallBack.invoke(msg.sendUser)
            dismiss()
        })

        // Initial load: verId 0 selects BACKWORD and enables the later auto-scroll to the newest
        // message.
        requestData(0L)
    }

    private fun requestData(verId: Long) {
        launchRequestForFragment(ChatGroupApi::class.java, {
            // A positive verId (the oldest loaded msgId) requests with FORWORD, and zero requests
            // with BACKWORD. Both use the live id from provider.
            val result = fetchRefMessages(ApiChatGroupFetchRefParam(provider.getLiveId(),
                verId, let { if (verId > 0) MessageFetchType.FORWORD else MessageFetchType.BACKWORD }.value))
            result

        }, onSuccess = { result: ApiResult<ApiChatGroupFetchRefBean> ->
            result.data?.run {
                this@GroupChatAtListDialog.hasMore = this.hasMore == 1
                val sorted = this.msgs.sortedBy {
                    it.msgId
                }
                sorted.forEach {
                    // Every fetched message gets headerFlag set before it is added to the list.
                    it.headerFlag = true
                }
                messages.addAll(0, sorted)

                // Stacks items from the bottom only once more than 10 messages are loaded. For
                // example, 20 loaded plus 15 older gives 35 and turns it on, while 8 leaves it
                // off.
                layoutManager.stackFromEnd = messages.size > 10

                // launch only schedules this block, so it runs after submitList below. The 500 ms
                // delay means itemCount is read after the new list has been submitted.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(500)
                    if (view == null) {
                        return@launch
                    }
                    // Pages of older messages never auto-scroll. The first page scrolls to its
                    // last item only when the list has items and is not already scrolling.
                    if (verId > 0) {
                        return@launch
                    }
                    val itemCount = adapter.itemCount
                    val scrollState = requireView().findViewById<RecyclerView>(R.id.groupChatAtList).scrollState
                    AppLog.debug("GroupChatAtListDialog.scrollToPosition():${itemCount}, $scrollState")
                    if (itemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        requireView().findViewById<RecyclerView>(R.id.groupChatAtList)
                            .smoothScrollToPosition(itemCount - 1)
                    }
                }

                // Submits a copy, so later inserts into messages do not change the list the
                // adapter was given.
                adapter.submitList(messages.toList())
            }
        }, onError = {})
    }

    private fun getImageMessages(): List<GroupChatBean> {
        // Supplies the image preview with image messages in the same order as messages.
        return messages.filter {
            it.isImage()
        }
    }

    override fun configureWindow(dialog: Dialog) {
        dialog.window?.let { dialogWindow ->
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            dialogWindow.setDimAmount(0f)
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = dialogWindow.attributes
            // This height is overwritten below by the larger screen dimension.
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // 宽高判断根据横竖屏来
            val screenWidth = ScreenUtils.getScreenWidth(dialogWindow.context)
            val screenHeight = DisplayUtil.getScreenHeight(dialogWindow.context)
            // Width takes the smaller screen dimension and height the larger, so a 1080x2340
            // screen gives a 1080 by 2340 window in either orientation.
            params.width = min(screenWidth, screenHeight)
            params.height = max(screenHeight, screenWidth)
            dialogWindow.attributes = params
        }
    }

    override fun shouldUseTransparentBackground(): Boolean {
        return false
    }
}
