/*
 * Shows a full-screen dialog that lists users read page by page from a ConversationUserPager, each
 * row with a button that sends an invite request for that user. onContentCreated builds the view
 * and calls initView, which fills a shared list on an IO coroutine and then refreshes or shows the
 * empty view on the main thread. The adapter binds rows and, on reaching the last row, reads the
 * next page from the same pager kept in searchResult. A row's invite click goes through
 * inviteFriend to InviteResultHandler, which shows a message. onDetach undoes the keyboard setting
 * only if this dialog turned it on.
 */
package com.galleza.soulmatch.family.details

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.ConversationUserPager
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.LiveDataLifecycleHolder
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.http.ApiChatGroupInviteParams
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.getStatusBarHeight
import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.observeUserOnce
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.setUserNameColor
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap

/**
 * 家族群聊-邀请好友 弹窗
 */
class FamilyInviteFriendsChatListDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {

    /**
     * Set on the IO coroutine in initView and read later by loadMoreFriends, so both use one
     * pager. It stays null until that coroutine runs; a load-more before then reads nothing.
     */
    private var searchResult: ConversationUserPager? = null

    /**
     * The layout is inflated into parent before any findViewById call, since every lookup below
     * and in initView depends on it. The title guideline begins at the status bar height, so the
     * header sits below the bar in this full-height window.
     */
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_family_invite_friends_chat_list, parent)
        parent.findViewById<ImageView>(R.id.back).apply {
            enableAccessibilityClick(this)
            setOnClickListener(DismissClickListener())
        }
        parent.findViewById<Guideline>(R.id.titleGuideline).apply {
            setGuidelineBegin(getStatusBarHeight())
        }
        activity?.let {
            ImmersionBar.with(it).apply {
                // Keyboard handling is switched on only if it was not already on. The flag
                // records that this dialog made the change, so onDetach undoes only its own
                // change.
                if (!barParams.keyboardEnable) {
                    immersiveApplied = true
                    keyboardEnable(true)
                }
            }.init()
        }
        initView()
    }

    /**
     * Dismisses through a main-thread coroutine whose job is tied to the clicked view by
     * createOwnerLifecycleJob.
     */
    private inner class DismissClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Quick repeated taps are dropped, so only the first one dismisses.
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            job.createOwnerLifecycleJob(v)
        }
    }

    private var immersiveApplied = false
    /**
     * The flag is reset before the keyboard setting is undone, so a second detach changes nothing.
     */
    override fun onDetach() {
        super.onDetach()
        if (immersiveApplied) {
            immersiveApplied = false
            activity?.let {
                ImmersionBar.with(it).apply {
                    keyboardEnable(false)
                }.init()
            }
        }
    }

    private fun initView() {
        // This local pager is separate from the field. If it exists and reports no more pages, the
        // empty view is shown and the list and adapter are never set up.
        val searchResult = ConversationUserPager.Factory.create(1)
        if (searchResult != null && !searchResult.hasMore()) {
            parent.findViewById<SoulMatchListEmptyView>(R.id.friendsChatEmptyView)
                .apply {
                    visibility = View.VISIBLE
                }
            return
        }

        parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).apply {
            layoutManager = LinearLayoutManager(
                this@FamilyInviteFriendsChatListDialog.context,
                RecyclerView.VERTICAL,
                false
            )
        }
        // One list instance is shared by the adapter and the coroutine below. Items are added to
        // it before the main-thread refresh is launched.
        val userList: ArrayList<UserModel> = ArrayList()
        parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).apply {
            adapter = ChartFriendsAdapter(userList)
        }
        createOwnerLifecycleJob(
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Any exception while creating the pager or reading its first page is
                    // swallowed. userList then stays empty and the main-thread step shows the
                    // empty view instead.
                    this@FamilyInviteFriendsChatListDialog.searchResult = ConversationUserPager.Factory.create(5)
                    this@FamilyInviteFriendsChatListDialog.searchResult?.let {
                        if (it.hasMore()) {
                            userList.addAll(it.nextPage())
                        }
                    }
                } catch (e: Exception) {
                }
                // View changes are made on the main thread. A non-empty list refreshes the
                // adapter; otherwise the empty view appears.
                GlobalScope.launch(Dispatchers.Main) {
                    if (userList.isNotEmpty()) {
                        parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).apply {
                            (adapter as ChartFriendsAdapter).notifyDataSetChanged()
                        }
                    } else {
                        parent.findViewById<SoulMatchListEmptyView>(R.id.friendsChatEmptyView).visibility = View.VISIBLE
                    }
                }
            },
            this@FamilyInviteFriendsChatListDialog
        )
    }

    inner class ChartFriendsAdapter(private val friends: ArrayList<UserModel>) :
        RecyclerView.Adapter<FriendViewHolder>() {

        /**
         * Stops overlapping reads when the last row is bound several times in a row. It is cleared
         * on the main thread whatever the outcome, so a failed or empty read can be retried the
         * next time the last row binds.
         */
        private var loading = false

        private fun loadMoreFriends() {
            if (loading) return
            loading = true
            createOwnerLifecycleJob(
                GlobalScope.launch(Dispatchers.IO) {
                    // This is null when searchResult is null, there are no more pages or the read
                    // failed; otherwise it holds the page read. The list itself is only changed
                    // on the main thread.
                    val page = try {
                        searchResult?.let {
                            if (it.hasMore()) {
                                it.nextPage()
                            } else {
                                null
                            }
                        }
                    } catch (e: Exception) {
                        null
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        loading = false
                        // addAll returns false for an empty page, so an empty page causes no
                        // refresh.
                        if (page != null && friends.addAll(page)) {
                            parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).apply {
                                // Notifying while the RecyclerView is computing layout is not
                                // allowed. In that case the refresh is posted through another view
                                // in the same hierarchy and runs after the current pass.
                                if (!isComputingLayout) {
                                    notifyDataSetChanged()
                                } else {
                                    this@FamilyInviteFriendsChatListDialog.parent.findViewById<SoulMatchListEmptyView>(R.id.friendsChatEmptyView).post {
                                        notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                },
                this@FamilyInviteFriendsChatListDialog
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_family_invite_friends, parent, false)
            return FriendViewHolder(inflate)
        }

        override fun getItemCount() = friends.size

        /**
         * Example: with 20 friends, binding position 19 starts loadMoreFriends. If that adds 10
         * more, position 29 becomes the next trigger.
         */
        override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
            holder.bindUser(friends[position])
            // 绑定到最后一项时加载下一页
            if (position == friends.size - 1) {
                loadMoreFriends()
            }
        }
    }

    inner class FriendViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), LifecycleOwner {
        /**
         * Supplies the lifecycle returned by getLifecycle. It is also given the observed user
         * LiveData under the key "user".
         */
        private val lifecycleHolder = LiveDataLifecycleHolder(itemView)

        @SuppressLint("SetTextI18n")
        fun bindUser(bean: UserModel) {
            itemView.findViewById<FramedAvatarViewOpt>(R.id.friendListAvatar).apply {
                setAvatar(bean.portrait, bean.gender)
                // Null frame URLs are passed as empty strings.
                setFrame(bean.dyFrameUrl?:"", bean.stFrameUrl?:"")
            }
            itemView.findViewById<TextView>(R.id.friendListName).apply {
                // The nickname is shortened with ellipsizeWith(8) before display.
                text = bean.nick.ellipsizeWith(8)
            }
            itemView.findViewById<TextView>(R.id.friendListId).apply {
                text = "ID：" +bean.id
            }
            itemView.findViewById<View>(R.id.friendListInviteBtn).apply {
                enableAccessibilityClick(this)
                setOnClickListener(InviteFriendClickListener(bean))
            }

            // The name colour and medal depend on the repository's user data, so they are filled
            // in later by updateUserInfo rather than from bean.
            val userLiveData = UserRepository.getInstance(bean.id).observeUserOnce(lifecycleHolder, Observer {
                updateUserInfo(it)
            })
            lifecycleHolder.putLiveData("user", userLiveData)
        }

        /**
         * A null wrapper leaves the row unchanged.
         */
        private fun updateUserInfo(wrapper: UserModelWrapper?) {
            wrapper?.apply {
                itemView.findViewById<TextView>(R.id.friendListName).apply {
                    setUserNameColor(user.isVip)
                }
                itemView.findViewById<MedalView>(R.id.friendListMedal).apply {
                    // official is turned into a boolean by comparing it with 1. The fourth
                    // argument is always false and a null medal URL becomes an empty string.
                    setMedal(user.official == 1, user.authentication, user.isVip, false, user.medalUrl ?: "")
                }
            }
        }

        override fun getLifecycle(): Lifecycle = lifecycleHolder.lifecycle

        private inner class InviteFriendClickListener(private val model: UserModel) :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (ImageUtil.isDoubleClick(v)) {
                    return
                }
                // The invite request starts from a main-thread coroutine whose job is tied to the
                // button view.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    inviteFriend(model.id)
                }
                job.createOwnerLifecycleJob(v)
            }
        }
    }

    /**
     * InviteResultHandler is passed for both of the last two parameters, so each result or error
     * callback goes through the same code.
     */
    private fun inviteFriend(uid: Int) {
        launchRequestForFragment(
            ChatGroupFamilyService::class.java,
            { inviteMembers(ApiChatGroupInviteParams(uid)) },
            InviteResultHandler,
            InviteResultHandler
        )
    }

    /**
     * A single stateless object serves as the function value for every invite request.
     */
    private object InviteResultHandler : (ApiResult<*>?)->Unit{
        override fun invoke(data: ApiResult<*>?) {
            data?.apply {
                // errorCode 0 shows the fixed success text. Code 4 shows the server's errorMsg, or
                // a fixed failure text when that is null or blank. Every other code, and a null
                // result, shows nothing.
                when(errorCode) {
                    0 -> {
                        "邀请成功".showDelayed()
                    }
                    4 -> {
                        val message = errorMsg
                        (if (message.isNullOrBlank()) "邀请失败" else message).showDelayed()
                    }
                }
            }
        }
    }

    /**
     * The window has no padding and no dim, and is anchored at the top centre. Width takes the
     * shorter screen side and height the longer. Example: 1080 × 2340 in portrait and 2340 × 1080
     * in landscape both give width 1080 and height 2340.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = attributes
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            val width = ScreenUtils.getScreenWidth(context)
            val height = DisplayUtil.getScreenHeight(context)
            // 宽取屏幕短边，高取屏幕长边
            params.width = if (width < height) width else height
            params.height = if (width < height) height else width
            attributes = params
        }
    }

    /**
     * The cache is emptied when the view is destroyed, so views from the old hierarchy are not
     * returned after it is rebuilt.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created on first use. A lookup searches the view tree only on a cache miss. A
     * null result is stored too, but it still counts as a miss, so the next call searches again.
     * Without a root view the method returns null and caches nothing.
     */
    override fun findCachedView(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var cacheView = viewCache!![id]
        if (cacheView == null) {
            val root = getView() ?: return null
            cacheView = root.findViewById(id)
            viewCache!![id] = cacheView
        }
        return cacheView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * This getter always returns false.
     */
    val isDetachedFromWindow: Boolean
        get() = false
}
