/*
 * Shows a full-height, top-aligned dialog that lists chat partners as share targets for an H5
 * activity and sends the activity card to whichever row's button is pressed. initView probes the
 * conversation pager and then loads the first page on an IO coroutine, storing the pager in
 * shareChatData; the adapter pulls further pages from that same pager whenever its last row is
 * bound. A press goes through inviteFriend: single-user rows send an IM message through that
 * user's session strategy, while other rows first fetch the group's forbid status through
 * ChatGroupApi and then send through a GroupChatMessageStrategy. Each attempt is reported with
 * H5ListButtonShareClick, with is_success "1" only on success, and a successful share marks the
 * row as shared through updateShareButton. onContentCreated and onDetach share listenerAttached,
 * so that the dialog restores the system bar only if it changed it.
 */
package com.quavatro.ingkee.dialog

import com.galleza.soulmatch.ApiResult

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ChatGroupApi
import com.galleza.soulmatch.AppHelpers
import com.galleza.soulmatch.GroupChatMessageStrategy
import com.galleza.soulmatch.H5InviteData
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.MessageStrategy
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.NetUtils
import com.galleza.soulmatch.ConversationUserPager
import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.SystemBarController
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.LiveDataLifecycleHolder
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.bean.IMGroupChatH5ActivityShareContent
import com.galleza.soulmatch.bean.IMH5ActivityShareContent
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.getStatusBarHeight
import com.galleza.soulmatch.http.ApiChatGroupForbidStatusBean
import com.galleza.soulmatch.http.ApiChatGroupSendBean
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.observeUserOnce
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.setUserNameColor
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * shareData's title, image, desc, link and shareId fill both the IM message and the group message,
 * and shareId also goes into every H5ListButtonShareClick report.
 */
class H5ActivityShareDialog(
    activity: FragmentActivity,
    val shareData: SoulmatchJavaScript.H5ActivityShareData
) : BottomBaseDialog(activity) {

    /**
     * Set to true only when this dialog switched the system bars to showing, so onDetach hides
     * them again only in that case; bars that were already showing stay as they were.
     */
    private var listenerAttached: Boolean = false
    /**
     * Assigned inside initView's IO job and read by the adapter's loadFriendsAsync; while it is
     * null, either because the job has not run yet or because create returned null, no further
     * pages load.
     */
    private var shareChatData: ConversationUserPager? = null

    /**
     * Inflates the layout into parent, wires the back button to dismiss, adjusts the system bar
     * and only then builds the list in initView.
     */
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.h5_activity_share_dialog_layout, parent)
        val safePadding: ImageView = parent.findViewById<ImageView>(R.id.back)
        safePadding.enableAccessibilityClick()
        safePadding.setOnClickListener(DismissClickListener(this))
        val titleLineColor: Guideline = parent.findViewById<Guideline>(R.id.titleGuideline)
        // The window is MATCH_PARENT and top-aligned (see configureWindow), so the title guideline
        // is pushed down by the status bar height to keep the title below the bar.
        titleLineColor.setGuidelineBegin(titleLineColor.getStatusBarHeight())
        activity?.apply {
            val controller = SystemBarController.from(this)
            // Asks the controller to show the bars only when they are hidden, which is what lets
            // onDetach tell whether it must undo the change.
            if (!controller.windowState().isShowing) {
                listenerAttached = true
                controller.setShowing(true)
            }
            controller.refresh()
        }
        initView()
    }

    /**
     * Reverses the bar change made in onContentCreated, once; clearing the flag first means a
     * second detach does nothing.
     */
    override fun onDetach() {
        super.onDetach()
        if (listenerAttached){
            listenerAttached = false
            activity?.apply {
                val controller = SystemBarController.from(this)
                controller.setShowing(false)
                controller.refresh()
            }
        }
    }

    private fun initView() {
        // A pager with page size 1 serves only as a probe for whether any conversation exists; it
        // is not the pager that later pages come from.
        val firstPage = ConversationUserPager.create(1)
        // An empty first page shows the empty view and returns before the RecyclerView gets a
        // layout manager or adapter; a null pager does not count as empty, so the list is still
        // set up.
        if (firstPage != null && !firstPage.hasMore()) {
            val sendLoadingState =
                parent.findViewById<SoulMatchListEmptyView>(R.id.h5ShareChatEmptyView)
            sendLoadingState.visibility = View.VISIBLE
            return
        }
        val layoutIconFillOrder = parent.findViewById<RecyclerView>(R.id.h5ShareChatRecyclerview)
        layoutIconFillOrder.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val dataList = ArrayList<H5InviteData>()
        // dataList is the adapter's own backing list, so adding to it below and then notifying
        // makes the rows appear without building a new adapter.
        val adapter = H5ShareChatFriendsAdapter(dataList)
        val layout = parent.findViewById<RecyclerView>(R.id.h5ShareChatRecyclerview)
        layout.adapter = adapter
        val scope = GlobalScope
        val launch = scope.launch(Dispatchers.IO) {
            var items: List<H5InviteData> = emptyList()
            try {
                // A second pager, this time with page size 10, is kept in shareChatData for the
                // adapter's later loads; for example, 25 partners arrive as pages of 10, 10 and 5.
                val chatData = ConversationUserPager.create(10)
                shareChatData = chatData

                chatData?.apply {
                    // nextInvites is only called while hasMore is true; otherwise items stays
                    // empty.
                    if (hasMore()) {
                        items = chatData.nextInvites()
                    }
                }
            } catch (e: Exception) {
            }
            // The adapter's list is changed and the RecyclerView notified on the main thread only,
            // so the UI step is posted there after the IO work; with an empty page nothing is
            // notified.
            scope.launch(Dispatchers.Main) {
                if (dataList.addAll(items)) {
                    val monitorMessageIndex = parent.findViewById<RecyclerView>(R.id.h5ShareChatRecyclerview)
                    (monitorMessageIndex.adapter as H5ShareChatFriendsAdapter).notifyDataSetChanged()
                }
            }

        }
        createOwnerLifecycleJob(launch, this)

    }

    /**
     * Runs on every dismissal, including the one posted by DismissClickListener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppLog.debug("H5ActivityShareDialog, onDismiss")
        // The message strategies opened for share targets are dropped (all but the active chat's)
        // every time the dialog is dismissed.
        MessageStrategy.retainActiveInstance()
    }

    /**
     * Rows come from friends, which only the main-thread blocks change, and the list grows page by
     * page as the last row is bound.
     */
    inner class H5ShareChatFriendsAdapter(private val friends: ArrayList<H5InviteData>) :
        RecyclerView.Adapter<FriendViewHolder>() {

        /**
         * Guards against overlapping page loads; it is reset on the main thread after every
         * attempt, including failed or empty ones.
         */
        private var loading = false

        /**
         * Fetches the next page from shareChatData on IO, then appends and notifies on Main; a
         * loading flag set by an earlier call makes this one return at once.
         */
        private fun loadFriendsAsync() {
            if (loading) return
            loading = true
            val scope = GlobalScope
            val launch = scope.launch(Dispatchers.IO) {
                val page = try {
                    val data = shareChatData
                    // Yields null when the pager is missing or exhausted, so a later call after
                    // the last page changes nothing.
                    if (data != null && data.hasMore()) data.nextInvites() else null
                } catch (e: Exception) {
                    null
                }
                scope.launch(Dispatchers.Main) {
                    loading = false
                    // The list is only changed on the main thread. addAll returns false for an
                    // empty page, which skips the notify.
                    if (page != null && friends.addAll(page)) {
                        val sentence = parent.findViewById<RecyclerView>(R.id.h5ShareChatRecyclerview)
                        // RecyclerView throws if notifyDataSetChanged is called while it is
                        // computing a layout, so this check picks between an immediate notify and
                        // a posted one.
                        if(!sentence.isComputingLayout){
                            notifyDataSetChanged()
                        }else{
                            // During a layout pass the notify is posted to the empty view's
                            // queue and runs on a later main-thread turn.
                            parent.findViewById<SoulMatchListEmptyView>(R.id.h5ShareChatEmptyView)
                                .post {
                                    notifyDataSetChanged()
                                }
                        }
                    }
                }

            }
            createOwnerLifecycleJob(launch, this@H5ActivityShareDialog)
        }

        /**
         * Returns the live backing list, not a copy, so changes made through it affect what the
         * adapter shows.
         */
        fun getFriends(): ArrayList<H5InviteData> {
            return friends
        }

        override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
            bindFriendHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
            return createFriendHolder(parent, viewType)
        }

        /**
         * Every row uses the same item layout, whatever the view type.
         */
        fun createFriendHolder(parent: ViewGroup, i: Int): FriendViewHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_h5_activity_friends,parent,false)
            return FriendViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return friends.size
        }

        /**
         * For example, with 10 rows, binding position 9 requests the next page, and the loading
         * flag stops repeated binds of that row from starting a second request.
         */
        fun bindFriendHolder(holder: FriendViewHolder, i: Int) {
            val friendElement = friends[i]
            holder.bind(friendElement)

            // Binding the last item loads more friends.
            if (i == friends.size - 1) {
                loadFriendsAsync()
            }
        }
    }

    /**
     * Acts as a LifecycleOwner through a LiveDataLifecycleHolder built on itemView, so the user
     * observation started in bind is tied to this row.
     */
    inner class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LifecycleOwner {
        private val lifecycleHolder = LiveDataLifecycleHolder(itemView)

        override fun getLifecycle(): Lifecycle {
            return lifecycleHolder.getLifecycle()
        }

        @SuppressLint("SetTextI18n")
        fun bind(h5InviteData: H5InviteData) {
            // Type 1 rows are the only ones that nextInvites produces, and their isSingleType
            // decides whether the avatar comes from the user or from simpleFamily.
            val type = h5InviteData.type

            // Type 0 requires simpleFamily to be non-null. Type 1 always requires userModel, and also
            // simpleFamily when it is not the single type. Any other type binds nothing, so a
            // recycled row keeps its previous content.
            when (type) {
                0 -> {
                    val family = h5InviteData.simpleFamily!!
                    val avatar = itemView.findViewById<FramedAvatarViewOpt>(R.id.h5FriendListAvatar)
                    avatar.setAvatar(family.portrait, 0)
                    // Names are shortened with ellipsizeWith(8), the same as the nick on type 1
                    // rows.
                    itemView.findViewById<TextView>(R.id.h5FriendListName).text = family.name.ellipsizeWith(8)
                    itemView.findViewById<TextView>(R.id.h5FriendListId).text =
                        "ID：${family.fid}"

                    val inviteBtn = itemView.findViewById<Button>(
                        R.id.h5FriendListInviteBtn
                    )
                    // The button's enabled state comes from the data, and updateShareButton then
                    // sets the label to match and writes the same value back.
                    inviteBtn.isEnabled = h5InviteData.enable
                    updateShareButton(inviteBtn, inviteBtn.isEnabled, h5InviteData)
                    inviteBtn.enableAccessibilityClick()
                    inviteBtn.setOnClickListener(FamilyInviteClickListener(h5InviteData))
                }
                1 -> {
                    val user = h5InviteData.userModel
                    val avatar = itemView.findViewById<FramedAvatarViewOpt>(
                        R.id.h5FriendListAvatar
                    )

                    // A single user gets their own portrait, gender and avatar frames, with ""
                    // standing in for a missing frame URL; otherwise the group portrait is shown
                    // with gender 0 and no frame.
                    if (h5InviteData.isSingleType) {
                        avatar.setAvatar(user!!.portrait, user.gender)
                        avatar.setFrame(
                                user.dyFrameUrl ?: "",
                                user.stFrameUrl ?: ""
                            )
                    } else {
                        val group = h5InviteData.simpleFamily!!
                        avatar.setAvatar(group.portrait, 0)
                    }

                    itemView.findViewById<TextView>(R.id.h5FriendListName).text =
                        user!!.nick.ellipsizeWith(8)
                    itemView.findViewById<TextView>(R.id.h5FriendListId).text =
                        "ID：${user.id}"


                    itemView.findViewById<Button>(R.id.h5FriendListInviteBtn).apply {
                        // Restores the shared or unshared state from the data, so a recycled row
                        // shows the state of the entry it is now bound to.
                        updateShareButton(this, h5InviteData.enable, h5InviteData)
                        enableAccessibilityClick()
                        setOnClickListener(FriendInviteClickListener(h5InviteData))
                    }

                    // The name colour and medal are filled in later through bindUser, from the
                    // user repository's observation of this user id.
                    val userLive = UserRepository.getInstance(user.id).observeUserOnce(
                        lifecycleHolder
                    ) {
                        bindUser(it)
                    }
                    // The returned LiveData is stored in the row's lifecycle holder under the key
                    // "user".
                    lifecycleHolder.putLiveData("user", userLive)
                }
            }
        }


        /**
         * A null wrapper leaves the name colour and the medal as they were.
         */
        private fun bindUser(wrapper: UserModelWrapper?) {
            wrapper?.apply {
                itemView.findViewById<TextView>(R.id.h5FriendListName).setUserNameColor(user.isVip)
                itemView.findViewById<MedalView>(R.id.h5FriendListMedal)
                        .setUser(with(AppHelpers) { this@apply.user.toModel() })
            }
        }

        /**
         * Skips rapid repeat taps, then runs inviteFriend on the main dispatcher; inviteFriend
         * chooses the path from isSingleType, not from which listener was clicked.
         */
        inner class FamilyInviteClickListener(private val friendData: H5InviteData) :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) {
                    return
                }

                val anchorFromPendingData = GlobalScope.launch(Dispatchers.Main) {
                    inviteFriend(friendData, view as Button)
                }
                anchorFromPendingData.createOwnerLifecycleJob(view)
            }
        }

        /**
         * Works the same way as FamilyInviteClickListener: a double-click check, then inviteFriend
         * on Main with the clicked view cast to Button.
         */
        inner class FriendInviteClickListener(private val friendData: H5InviteData) :
            View.OnClickListener {
            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) {
                    return
                }

                val anchorFromPendingData = GlobalScope.launch(Dispatchers.Main) {
                    inviteFriend(friendData, view as Button)
                }
                anchorFromPendingData.createOwnerLifecycleJob(view)
            }


        }
    }

    /**
     * Ignores rapid repeat taps and dismisses the dialog from a coroutine on the main dispatcher.
     */
    inner class DismissClickListener(private val dialog: H5ActivityShareDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }

            val anchorFromPendingData = GlobalScope.launch(Dispatchers.Main) {
                dialog.dismiss()
            }
            anchorFromPendingData.createOwnerLifecycleJob(view)
        }
    }

    /**
     * Keeps h5InviteData.enable in step with the button, so the state survives the row being
     * recycled; false means the row has already been shared.
     */
    private fun updateShareButton(button: Button, enabled: Boolean, h5InviteData: H5InviteData) {
        button.text = if (enabled) "分享" else "已分享"
        button.isEnabled = enabled
        h5InviteData.enable = enabled
    }

    /**
     * Sends the activity card either to one user as an IM message or to a group as a group chat
     * message, and reports the outcome for each attempt that reaches a result.
     */
    private fun inviteFriend(h5InviteData: H5InviteData, button: Button) {
        if (h5InviteData.isSingleType) {
            // Without a network no message is built, and the attempt is reported as "0" against
            // the user id.
            if (!NetUtils.isNetworkAvailable(context)) {
                "当前网络不可用，请检查网络设置".showDelayed()
                h5InviteData.userModel?.also {
                    H5ListButtonShareClick(
                            peer_id = it.id.toString(),
                            share_id = shareData.shareId,
                            is_success = "0"
                        ).send()
                }
                return
            }
            // Nothing is sent or reported when a single-type entry has no userModel.
            h5InviteData.userModel?.also { user ->
                IMMessageContent(
                    h5ActivityShareContent = IMH5ActivityShareContent(
                        title = shareData.title,
                        image = shareData.image,
                        desc = shareData.desc,
                        link = shareData.link,
                        shareId = shareData.shareId
                    )
                ).also { message ->
                    val js: (MessageStrategy) -> Unit = { messageStrategy ->
                        val onSendListener: (ApiV2MessageSendBean?, Boolean) -> Unit = { result, _ ->
                            if (result != null) {
                                // Only errorCode 0 reports status "1" and marks the row shared.
                                // 5005 shows its own toast and, unlike other codes, keeps the failed
                                // local message.
                                val status = when (result.errorCode) {
                                    0 -> {
                                        "已分享".showDelayed()
                                        updateShareButton(button, false, h5InviteData)
                                        "1"
                                    }
                                    5005 -> {
                                        "金币不足".showDelayed()
                                        "0"
                                    }
                                    else -> {
                                        // Only for error codes other than 0 and 5005 is the last
                                        // local message removed before errorMsg is shown.
                                        messageStrategy.deleteLastMessage()
                                        result.errorMsg.showDelayed()
                                        "0"
                                    }
                                }

                                H5ListButtonShareClick(
                                    peer_id = user.id.toString(),
                                    share_id = shareData.shareId,
                                    is_success = status
                                ).send()
                            } else {
                                "当前网络不可用，请检查网络设置".showDelayed()
                                H5ListButtonShareClick(
                                    peer_id = user.id.toString(),
                                    share_id = shareData.shareId,
                                    is_success = "0"
                                ).send()
                            }
                        }

                        messageStrategy.sendMessage(MessageType.H5_ACTIVITY, onSendListener, "", false) {
                            true to message
                        }
                    }
                    // getSession runs js with the message strategy of the session for this user.
                    ImCenter.getSession(user.id, js)
                }
            }
        } else {
            // The offline group case reports "0" against the family fid through reportFamilyShare.
            if (!NetUtils.isNetworkAvailable(context)) {
                "当前网络不可用，请检查网络设置".showDelayed()
                h5InviteData.simpleFamily
                    ?.also {
                        reportFamilyShare(it, "0")
                    }
                return
            }
            // Asks the server for the family's forbid status before any group message is sent; a
            // successful response goes on to handleSendGroupChatInvite.
            h5InviteData.simpleFamily?.also { family ->
                launchRequestForFragment(
                    ChatGroupApi::class.java,
                    { getForbidStatus(family.fid) },
                    { result: ApiResult<ApiChatGroupForbidStatusBean> ->
                        handleSendGroupChatInvite(button, h5InviteData, result)
                    },
                    onFailure = { data: ApiResult<ApiChatGroupForbidStatusBean> ->
                        if (data == null || data.errorCode != 0) {
                            val message = if (data != null && !TextUtils.isEmpty(data.errorMsg)) {
                                data.errorMsg!!
                            } else {
                                "当前网络不可用，请检查网络设置"
                            }
                            message.showDelayed()
                            H5ListButtonShareClick(
                                peer_id = family.fid.toString(),
                                share_id = shareData.shareId,
                                is_success = "0"
                            ).send()
                        }
                    }
                )
            }
        }
    }



    /**
     * Reports one share attempt for a group, using the family fid as peer_id.
     */
    private fun reportFamilyShare(group: SimpleFamily, type: String) {
        H5ListButtonShareClick(
            peer_id = group.fid.toString(),
            share_id = shareData.shareId,
            is_success = type
        ).send()
    }


    /**
     * Checks the forbid status and sends the group message only if the current user may post.
     */
    private fun handleSendGroupChatInvite(
        button: Button,
        h5InviteData: H5InviteData,
        data: ApiResult<ApiChatGroupForbidStatusBean>
    ) {

        // isAdmin falls back to false, but a missing isForbid, countdownTimestamp or
        // isFamilyForbid makes the method return silently, with no toast and no report.
        val isAdmin = data.getData()?.isAdminUser ?: false
        val isForbidden = data.getData()?.isForbid ?: return
        data.getData()?.countdownTimestamp ?: return
        val isGroupForbidden = data.getData()?.isFamilyForbid ?: return

        // A personal mute blocks the share even for admins.
        if (isForbidden) {
            "你已经被禁言".showDelayed()
            h5InviteData.simpleFamily?.also {
                reportFamilyShare(it, "0")
            }

            return
        }

        // A group-wide mute stops only non-admins; for example, isAdmin=true with
        // isFamilyForbid=true still sends.
        if (!isAdmin) {
            if (isGroupForbidden) {
                "群主开启了群禁言".showDelayed()
                h5InviteData.simpleFamily?.also {
                    reportFamilyShare(it, "0")
                }
                return
            }
        }

        // A null send result is ignored completely; any non-zero errorCode shows errorMsg, or ""
        // when it is null, and reports "0".
        val groupChatSendBack: (ApiResult<ApiChatGroupSendBean>?) -> Unit = {
            it?.let { result ->
                val status = when (result.errorCode) {
                    0 -> {
                        "已分享".showDelayed()
                        updateShareButton(button, false, h5InviteData)
                        "1"
                    }
                    else -> {
                        (result.errorMsg ?: "").showDelayed()
                        "0"
                    }
                }
                h5InviteData.simpleFamily?.also {
                    reportFamilyShare(it, status)
                }
            }
        }

        (GroupChatMessageStrategy
            .find(h5InviteData.simpleFamily!!.fid)
            ?: GroupChatMessageStrategy(h5InviteData.simpleFamily!!.fid))
                .sendMessage(GroupChatMessageType.H5_ACTIVITY, groupChatSendBack) {
                    true to GroupChatContent(h5ActivityShareContent = IMGroupChatH5ActivityShareContent(
                        title = shareData.title,
                        image = shareData.image,
                        desc = shareData.desc,
                        link = shareData.link,
                        shareId = shareData.shareId
                    ))
                }
    }

    /**
     * Makes the window undimmed and top-aligned, with no decor padding.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            with(attributes) {
                // The window is top-aligned and undimmed; getGravity returns the same to match
                // this.
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                // This MATCH_PARENT height is overwritten by the explicit height set below.
                height = ViewGroup.LayoutParams.MATCH_PARENT

                val screenWidth = ScreenUtils.getScreenWidth(context)
                val screenHeight = DisplayUtil.getScreenHeight(context)

                // Width takes the smaller screen dimension and height the larger, so 1080x2340 and
                // 2340x1080 both give a 1080-wide, 2340-tall window.
                width = if (screenWidth < screenHeight) screenWidth else screenHeight
                height = if (screenWidth < screenHeight) screenHeight else screenWidth
                attributes = this
            }
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER_HORIZONTAL or Gravity.TOP
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/**
 * The next page of chat partners as share targets, one single-user entry each.
 */
private fun ConversationUserPager.nextInvites(): List<H5InviteData> = nextPage().map { H5InviteData(type = 1, userModel = it) }
