/*
 * Shows the list of users who viewed the signed-in user, loaded from UserAccessApi with
 * pull-to-refresh and paging. refreshList replaces the adapter contents, and loadMore appends the
 * next page, using the adapter's current count as the offset. The adapter marks the end of the
 * list with a placeholder entry whose lastAccessTime is "footer", and getItemViewType uses that
 * value to pick the footer row. The VIP flag comes from the launch intent and decides whether rows
 * show clear or blurred avatars and nicks, and whether the unlock button is shown. After the
 * unlock dialog reports code 1, the screen watches the user model and refreshes once the user has
 * become VIP.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BlurMaskFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.MaskFilterSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.AccessUser
import com.galleza.soulmatch.bean.UserAccessBean
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.galleza.soulmatch.view.SoulmatchWebViewDialog
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import android.net.Uri
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds the VIP flag and the single adapter; the row holders are inner classes so they can read
 * that flag through the activity.
 */
class UserWatchMeActivity : BaseActivity() {

    /**
     * Row for the end-of-list placeholder entry; its layout is item_user_watch_me_footer.
     */
    inner class FooterViewHolder(itemView: View) : UserBaseViewHolder(itemView) {
        override fun bind(data: UserAccessBean) {
            // The footer row shows no user data.
        }
    }

    /**
     * Row for one visitor, drawn in two ways depending on the viewer's VIP flag at the moment of
     * binding.
     */
    inner class UserItemViewHolder(itemView: View) : UserBaseViewHolder(itemView) {

        /**
         * Outer activity reference, used to read isVip() and to reach the activity's unlock button
         * from a row click.
         */
        private val activity: UserWatchMeActivity = this@UserWatchMeActivity

        @SuppressLint("SetTextI18n")
        override fun bind(data: UserAccessBean) {
            val user = data.user
            // The name colour follows the visitor's own VIP status, not the viewer's.
            itemView.findViewById<TextView>(R.id.userName).setUserNameColor(user.isVipUser())

            // A VIP viewer sees the real avatar, frame and nick, and a click opens that visitor's
            // profile.
            if (activity.isVip()) {
                itemView.findViewById<FramedAvatarViewOpt>(R.id.userAvatar).setAvatar(user.portrait, user.gender)
                itemView.findViewById<FramedAvatarViewOpt>(R.id.userAvatar).setFrame(user.dyFrameUrl
                        ?: "", user.stFrameUrl ?: "")
                itemView.findViewById<TextView>(R.id.userName).text = user.nick
                itemView.enableAccessibilityClick()
                // The double-click check drops repeated taps; the launched job and the view are
                // both handed to createOwnerLifecycleJob.
                itemView.setOnClickListener { view ->
                    if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        UserInfoActivity.Builder(activity, user.userId).start()
                    }
                    createOwnerLifecycleJob(job, view)
                }
            } else {
                // Without VIP the avatar and the nick are shown blurred.
                itemView.findViewById<FramedAvatarViewOpt>(R.id.userAvatar)
                        .doOnLayout {
                            // Fresco's IterativeBoxBlurPostProcessor runs six box-blur passes of
                            // radius 48 on the decoded portrait.
                            val request = ImageRequestBuilder
                                    .newBuilderWithSource(Uri.parse(user.portrait))
                                    .setPostprocessor(IterativeBoxBlurPostProcessor(6, 48))
                                    .build()
                            // If avatarView is null, no image request is set and the avatar stays
                            // empty.
                            itemView.findViewById<FramedAvatarViewOpt>(R.id.userAvatar).avatarView?.setImageRequest(request)
                        }

                // The frame is still drawn clearly even for a non-VIP viewer.
                itemView.findViewById<FramedAvatarViewOpt>(R.id.userAvatar).setFrame(user.dyFrameUrl
                        ?: "", user.stFrameUrl ?: "")
                // A software layer is required because BlurMaskFilter is not drawn under hardware
                // acceleration; without it, the nick would show unblurred.
                itemView.findViewById<TextView>(R.id.userName).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                val spannableString = SpannableStringBuilder(user.nick)
                // The blur span covers the whole nick, from index 0 to its length.
                spannableString.setSpan(MaskFilterSpan(BlurMaskFilter(12f, BlurMaskFilter.Blur.NORMAL)), 0,
                        spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                itemView.findViewById<TextView>(R.id.userName).text = spannableString
                itemView.enableAccessibilityClick()
                // For a non-VIP viewer, tapping a row performs a click on the activity's unlock
                // button. That button only gets a listener in onCreate when the screen started
                // without VIP.
                itemView.setOnClickListener { view ->
                    if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        activity.findViewById<Button>(R.id.btnUnlock).performClick()
                    }
                    createOwnerLifecycleJob(job, view)
                }
            }

            // Age is only computed when birth has at least 10 characters. For example, "1995" has
            // 4 characters and shows "18", and so does a blank string.
            val birthInStr = user.birth
            itemView.findViewById<TextView>(R.id.userAge).text =
                    if(birthInStr.isNotBlank() && birthInStr.length >= 10)
                        birthInStr.parseBirthday().calculateAge().toString() else "18"
            // The first setMedal argument is passed as false for every row.
            itemView.findViewById<MedalView>(R.id.userMedal).setMedal(false, user.isAuthentication(), user.isVipUser())
            itemView.findViewById<TextView>(R.id.userLastWatchMeTime).text = data.lastAccessTime
            // Only gender 1 gets the male background and icon; any other value, including 0, gets
            // the female ones.
            if (user.gender != 1) {
                itemView.findViewById<LinearLayout>(R.id.userGenderAndAge).setBackgroundResource(
                        R.drawable.shape_timeline_item_female)
                itemView.findViewById<ImageView>(R.id.userGender).setImageResource(
                        R.drawable.ic_voice_card_feed_item_gender_female)
            } else {
                itemView.findViewById<LinearLayout>(R.id.userGenderAndAge).setBackgroundResource(
                        R.drawable.shape_timeline_item_male)
                itemView.findViewById<ImageView>(R.id.userGender).setImageResource(
                        R.drawable.ic_voice_card_feed_item_gender_male)
            }

            // The visit count is shown with the suffix "次", so times = 3 gives "3次".
            itemView.findViewById<TextView>(R.id.userWatchMeCount).text = "${data.times}次"
            // The medal view is hidden when medalUrl is null or empty; otherwise the image is
            // loaded to fit the view height and the view is shown.
            itemView.findViewById<SafetySimpleDraweeView>(R.id.userWatchMeRealMedal).apply {
                visibility = if (user.medalUrl.isNullOrEmpty()) {
                    View.GONE
                } else {
                    itemView.findViewById<SafetySimpleDraweeView>(R.id.userWatchMeRealMedal).loadImageFitHeight(user.medalUrl)
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * Common base for both row kinds, so the adapter can call bind without knowing which one it
     * holds.
     */
    abstract inner class UserBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(data: UserAccessBean)
    }

    /**
     * Keeps rows in one list where the last entry may be the footer placeholder; footerShown
     * records whether that placeholder is currently present.
     */
    inner class UserAdapter : RecyclerView.Adapter<UserBaseViewHolder>() {

        private val TYPE_ITEM = 1
        private val TYPE_FOOTER = 2
        private var footerShown: Boolean = false

        /**
         * Holds the visitor entries plus, when footerShown is true, the placeholder at the end;
         * getItemCount counts that placeholder too.
         */
        private val items = ArrayList<UserAccessBean>()

        override fun onBindViewHolder(holder: UserBaseViewHolder, position: Int) {
            bindHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserBaseViewHolder {
            return createHolder(parent, viewType)
        }

        /**
         * z is the server's hasMore flag, and the footer is shown when there is nothing more. For
         * example, appending 20 entries with z = false gives 21 entries, the last one being the
         * footer.
         */
        fun appendItems(list: List<UserAccessBean>, z: Boolean) {
            items.addAll(list)
            updateFooter(!z)
            notifyDataSetChanged()
        }

        /**
         * footerShown is reset after clear() because the old footer was dropped along with the
         * list. Without the reset, updateFooter(false) would remove the last real entry.
         */
        fun replaceItems(list: List<UserAccessBean>, z: Boolean) {
            items.clear()
            items.addAll(list)
            footerShown = false
            updateFooter(!z)
            notifyDataSetChanged()
        }

        /**
         * Returns itemCount, so when the footer is present it is included in the count.
         */
        fun getCount(): Int {
            return itemCount
        }

        /**
         * Acts only when the wanted state differs from footerShown, so repeated calls with the
         * same value do not add a second placeholder.
         */
        private fun updateFooter(show: Boolean) {
            if (show != footerShown) {
                if (show) {
                    // The footer row is a placeholder entry marked by its access time.
                    items.add(
                            UserAccessBean(
                                    AccessUser(0, ""), -1, "footer"
                            )
                    )
                } else {
                    // Hiding the footer removes whatever entry is currently last in the list.
                    items.removeAt(items.size - 1)
                }
                footerShown = show
            }
        }

        /**
         * Any view type other than TYPE_FOOTER is inflated as a normal visitor row.
         */
        fun createHolder(parent: ViewGroup, viewType: Int): UserBaseViewHolder {
            return when (viewType) {
                TYPE_FOOTER -> {
                    FooterViewHolder(
                            LayoutInflater.from(parent.context)
                                    .inflate(R.layout.item_user_watch_me_footer, parent, false)
                    )
                }
                TYPE_ITEM -> {
                    UserItemViewHolder(
                            LayoutInflater.from(parent.context)
                                    .inflate(R.layout.item_user_watch_me, parent, false)
                    )
                }
                else -> {
                    UserItemViewHolder(
                            LayoutInflater.from(parent.context)
                                    .inflate(R.layout.item_user_watch_me, parent, false)
                    )
                }
            }
        }

        /**
         * The row type is chosen by comparing lastAccessTime with the string "footer", so a real
         * entry carrying that exact text would also be drawn as the footer.
         */
        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            return if (item.lastAccessTime == "footer") TYPE_FOOTER else TYPE_ITEM
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun bindHolder(holder: UserBaseViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
        }
    }

    private val adapter: UserAdapter = UserAdapter()

    /**
     * Starts false and is overwritten from the intent in onCreate; setVip changes it after an
     * unlock.
     */
    private var vipStatus = false

    fun isVip() = vipStatus

    fun getAdapter() = adapter

    fun setVip(value: Boolean) {
        vipStatus = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_watch_me)
        // The title spacer is sized to the status-bar height, so the header sits below the status
        // bar.
        findViewById<Space>(R.id.titleGuideline).layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenWindowUtils.getStatusBarHeight(this)
            )
        findViewById<FrameLayout>(R.id.back).run {
            this.enableAccessibilityClick()
            // The back action runs in a main-thread coroutine and is skipped if the activity is
            // already finishing or destroyed by then.
            setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    if (!this@UserWatchMeActivity.isFinishing && !this@UserWatchMeActivity.isDestroyed) {
                        onBackPressed()
                    }
                }
                createOwnerLifecycleJob(job, view)
            }
        }

        // Reads the extra written by IntentLauncher, which defaults to false when the screen is
        // started without it.
        vipStatus = intent.getBooleanExtra("vipStatus", false)
        AppLog.infoDefault(formatLogMessage("UserWatchMeActivity.onCreate, ${UserManager.ins().loginUid} isVip=${vipStatus}"))


        // A pull-to-refresh reloads the list from the first page.
        findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshList()
            }
        })
        // Load-more appends the next page; it is enabled or disabled after each response according
        // to hasMore.
        findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

        })
        // The retry label inside the error view reloads the first page, unless the activity is
        // finishing or destroyed.
        findViewById<ErrorView>(R.id.watchMeErrorView).run {
            this.findViewById<TextView>(R.id.errorRetry).run {
                enableAccessibilityClick()
                setOnClickListener { view ->
                    if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        if (!this@UserWatchMeActivity.isFinishing && !this@UserWatchMeActivity.isDestroyed) {
                            refreshList()
                        }
                    }
                    createOwnerLifecycleJob(job, view)
                }
            }
        }
        findViewById<RecyclerView>(R.id.watchMeUserRecyclerView).run {
            adapter = this@UserWatchMeActivity.adapter
            layoutManager = LinearLayoutManager(this@UserWatchMeActivity, RecyclerView.VERTICAL, false)
        }

        // With no network, no request is made and only the error view is shown.
        if (NetUtils.isNetworkAvailable(this)) {
            refreshList()
        } else {
            findViewById<ErrorView>(R.id.watchMeErrorView).isVisible = true
        }

        // The unlock listener is only attached when the screen starts without VIP, so a row click
        // in VIP mode never depends on it.
        if (!vipStatus) {
            findViewById<Button>(R.id.btnUnlock).run {
                enableAccessibilityClick()
                setOnClickListener { view ->
                    if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        if (!this@UserWatchMeActivity.isFinishing && !this@UserWatchMeActivity.isDestroyed) {
                            // The unlock page address comes from the string resource
                            // url_user_unlock_vip.
                            val param = WebKitParam(getString(R.string.url_user_unlock_vip), true)
                            SoulmatchWebViewDialog(this@UserWatchMeActivity,
                                object : WebDialogDecoration {
                                    override fun isEnabledForChat(): Boolean {
                                        return false
                                    }

                                    override fun getItemKind(): Int {
                                        // Returns 566 dp converted to pixels.
                                        return 566.dpToPxInt()
                                    }

                                    override fun getSubtitle(): String {
                                        return param.url
                                    }
                                },
                                object : DialogCallback {
                                    override fun onStateChanged(code: Int) {
                                        // Only state code 1 starts watching the user model. The
                                        // screen switches to VIP, hides the unlock button and
                                        // reloads only when the observed user has isVip true.
                                        if (code == 1) {
                                            UserRepository.getInstance(UserManager.ins().loginUid).observeUserModel(this@UserWatchMeActivity, object : Observer<UserModelWrapper?> {
                                                override fun onChanged(wrapper: UserModelWrapper?) {
                                                    if (wrapper != null) {
                                                        AppLog.infoDefault(formatLogMessage("UserWatchMeActivity.ChargeDialogClose, ${UserManager.ins().loginUid} isVip=${wrapper.user.isVip}"))
                                                        if (wrapper.user.isVip) {
                                                            setVip(wrapper.user.isVip)
                                                            findViewById<Button>(R.id.btnUnlock).visibility = View.INVISIBLE
                                                            refreshList()
                                                        }
                                                    }
                                                }
                                            })
                                        }
                                    }
                                }).show()
                        }
                    }
                    createOwnerLifecycleJob(job, view)
                }
            }
        }
    }

    /**
     * Loads the first page and replaces all rows. The refresh indicator is finished in onComplete,
     * which runs on both success and failure.
     */
    fun refreshList() {
        launchRequestForActivity(UserAccessApi::class.java,
            { it.getAccessList(UserManager.ins().loginUid) },
            onSuccess = { data ->
                findViewById<ErrorView>(R.id.watchMeErrorView).isVisible = false
                data.data?.accessList?.let {
                    // With an empty result, the empty view is shown and the list is cleared with
                    // hasMore = true, so no footer is added. Refresh and load-more are then both
                    // switched off.
                    if (it.isEmpty()) {
                        findViewById<SoulMatchListEmptyView>(R.id.watchMeEmptyView).run {
                            this.isVisible = true
                        }
                        getAdapter().replaceItems(it, true)
                        findViewById<Button>(R.id.btnUnlock).visibility = View.INVISIBLE
                        findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).setEnableRefresh(false)
                        findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).setEnableLoadMore(false)
                        return@launchRequestForActivity
                    } else {
                        findViewById<SoulMatchListEmptyView>(R.id.watchMeEmptyView).isVisible = false
                        // With results, the unlock button is shown only to a non-VIP viewer.
                        findViewById<Button>(R.id.btnUnlock).visibility = if (isVip()) View.INVISIBLE else View.VISIBLE
                        data.data?.let { result ->
                            findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).setEnableLoadMore(result.hasMore())
                            // The footer is added when hasMore is false, and load-more is disabled
                            // at the same time.
                            getAdapter().replaceItems(it, result.hasMore())
                        }
                    }
                }
            },
            onFailure = {
                if (getAdapter().itemCount <= 0) {
                    // On failure the error view only appears when the adapter has no rows, so a
                    // list that is already shown stays visible.
                    findViewById<ErrorView>(R.id.watchMeErrorView).isVisible = true
                }
            },
            onComplete = {
                findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).finishRefresh()
            }
        )
    }

    /**
     * Requests the next page, passing the adapter's current count as the offset. For example,
     * after one page of 20 rows it asks from offset 20.
     */
    private fun loadMore() {
        launchRequestForActivity(UserAccessApi::class.java,
            { it.getAccessList(UserManager.ins().loginUid, getAdapter().getCount()) },
            onSuccess = { data ->
                data.data?.accessList?.let {
                    data.data?.let { result ->
                        findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).setEnableLoadMore(result.hasMore())
                        getAdapter().appendItems(it, result.hasMore())
                    }
                }
            },
            onComplete = {
                findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).finishLoadMore()
            }
        )
    }

    /**
     * Starts the screen with the vipStatus extra that onCreate reads.
     */
    class IntentLauncher(private val context: Context, private val isVip: Boolean) {
        companion object

        fun start() {
            Intent(context, UserWatchMeActivity::class.java).apply {
                putExtra("vipStatus", isVip)
            }.also {
                // A context that is not an Activity has no task to start into, so
                // FLAG_ACTIVITY_NEW_TASK is added, together with FLAG_ACTIVITY_CLEAR_TOP.
                if (context !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                context.startActivity(it)
            }
        }
    }
}
