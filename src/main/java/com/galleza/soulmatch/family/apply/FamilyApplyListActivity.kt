/*
 * Shows one family's pending join applications and lets the user act on them. onCreate reads the
 * family id, wires pull-to-refresh and load-more, and calls refresh. refresh asks for page 0 and
 * replaces the rows, the stored first page and the paging cursor. loadMore asks from the stored
 * cursor and appends rows. Any failure with code 403 closes the screen. The adapter rechecks the
 * empty view after each change to its rows. finish reports RESULT_OK only when autoPassChanged was
 * set, so the caller can tell whether anything was handled.
 */
package com.galleza.soulmatch.family.apply

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.FamilyApplyViewModel
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyListBean
import com.galleza.soulmatch.family.http.ApplyMemberBean
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.setImage
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 家族加入申请列表：管理员逐个或一键通过、拒绝申请，并可开关自动通过。
 */
class FamilyApplyListActivity : BaseActivity() {

    /**
     * These accessors let code outside the activity read familyId, set autoPassChanged and trigger
     * the private refresh through an instance.
     */
    companion object {
        private const val EXTRA_FAMILY_ID = "family_id"

        // The server answers 403 when the user may no longer handle this family's applications.
        private const val CODE_NO_PERMISSION = 403

        fun getFamilyId(activity: FamilyApplyListActivity): Int = activity.familyId

        fun setAutoPassChanged(activity: FamilyApplyListActivity, changed: Boolean) {
            activity.autoPassChanged = changed
        }

        fun reload(activity: FamilyApplyListActivity) {
            activity.refresh()
        }
    }

    /**
     * Builder.start puts the family id into the intent that onCreate reads back under the same
     * key.
     */
    class Builder(private val context: Context) {
        fun start(familyId: Int) {
            val intent = Intent(context, FamilyApplyListActivity::class.java)
            intent.putExtra(EXTRA_FAMILY_ID, familyId)
            // A non-Activity context has no task to start into.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Stays -1 when the intent carries no family id; the list request is still sent with it.
     */
    var familyId: Int = -1
        private set

    /**
     * The view model is built by ViewModelFactoryProvider, and onCreate copies familyId into it
     * right after reading the intent.
     */
    val viewModel: FamilyApplyViewModel by viewModels(factoryProducer = ViewModelFactoryProvider)

    /**
     * ApplyAdapter is an inner class, so its row changes can call updateEmptyView on this
     * activity.
     */
    val adapter = ApplyAdapter()

    /**
     * The last first page: the user's role and the auto-pass state come with it.
     */
    var applyListBean: ApiChatGroupFamilyApplyListBean? = null
        private set

    /**
     * Set once an application was handled here; the screen then finishes with RESULT_OK.
     */
    var autoPassChanged = false

    var autoPassInitialized = false

    /**
     * This is the paging cursor. refresh always asks with 0 and then stores the cursor the page
     * returns. loadMore asks with the stored value. Example: if page 0 returns nextVersionId 57,
     * the next load-more asks from 57.
     */
    private var nextVersionId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_apply_list)

        // The spacer takes the status bar's height, and isStatusBarColorTransparent below returns
        // true.
        findViewById<Space>(R.id.titleGuideline).layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenWindowUtils.getStatusBarHeight(this)
        )

        // -1 is the fallback when no family id was put in the intent.
        familyId = intent.getIntExtra(EXTRA_FAMILY_ID, -1)
        viewModel.familyId = familyId

        val recyclerView = findViewById<RecyclerView>(R.id.applyRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.applyRefreshLayout)
        refreshLayout.setOnRefreshListener { refresh() }
        refreshLayout.setOnLoadMoreListener { loadMore() }

        findViewById<FrameLayout>(R.id.back).enableAccessibilityClick()
            .setOnClickListener(ApplyListBackClickListener(this))
        findViewById<TextView>(R.id.applyBatchHandle).enableAccessibilityClick()
            .setOnClickListener(BatchHandleClickListener(this, refreshLayout))
        findViewById<ErrorView>(R.id.applyErrorView).findViewById<TextView>(R.id.errorRetry)
            .enableAccessibilityClick()
            .setOnClickListener(RetryClickListener(this))

        // The first page loads as soon as the views are wired, without waiting for a pull.
        refresh()
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    override fun finish() {
        // Example: if no application was handled, autoPassChanged is still false and the caller
        // gets RESULT_CANCELED.
        setResult(if (autoPassChanged) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        super.finish()
    }

    /**
     * Loads the first page again, replacing the rows.
     */
    private fun refresh() {
        // The error view is hidden first so that a retry starts from a clean screen; onFailure
        // shows it again if needed.
        findViewById<ErrorView>(R.id.applyErrorView).visibility = View.GONE
        launchRequestForActivity(ChatGroupFamilyService::class.java, {
            fetchFamilyApplyList(familyId, 0L)
        }, {
            // A success without data changes nothing here, and onComplete still stops the refresh
            // animation.
            it.data?.let { data ->
                applyListBean = data
                nextVersionId = data.nextVersionId
                // Load-more stays enabled only while the page says there are more pages.
                findViewById<SmartRefreshLayout>(R.id.applyRefreshLayout).setEnableLoadMore(data.hasMore())
                adapter.setMembers(data.list)
                // AutoPassSetup runs after applyListBean is replaced, so the role and auto-pass
                // state it can reach through this activity come from the new page.
                AutoPassSetup(this)()
            }
        }, onFailure = {
            handleResultCode(it)
            // Rows already on screen stay; the error view only covers an empty list.
            if (adapter.itemCount <= 0) {
                findViewById<ErrorView>(R.id.applyErrorView).visibility = View.VISIBLE
            }
        }, onComplete = {
            findViewById<SmartRefreshLayout>(R.id.applyRefreshLayout).finishRefresh(0)
        })
    }

    /**
     * The next page starts after the version id the last page gave.
     */
    private fun loadMore() {
        // loadMore leaves applyListBean alone, so the role and auto-pass state stay those of the
        // first page.
        launchRequestForActivity(ChatGroupFamilyService::class.java, {
            fetchFamilyApplyList(familyId, nextVersionId)
        }, {
            it.data?.let { data ->
                nextVersionId = data.nextVersionId
                findViewById<SmartRefreshLayout>(R.id.applyRefreshLayout).setEnableLoadMore(data.hasMore())
                // Appended rows keep the rows already shown; only the new range is announced to
                // the RecyclerView.
                adapter.appendMembers(data.list)
            }
        }, onFailure = {
            handleResultCode(it)
        }, onComplete = {
            findViewById<SmartRefreshLayout>(R.id.applyRefreshLayout).finishLoadMore()
        })
    }

    /**
     * Owner, deputy and elder (roles 1 to 3) handle applications and may switch auto-pass.
     */
    fun checkAdminRole(): Boolean = (applyListBean?.role ?: 0) in 1..3

    /**
     * State 1 means applications pass on their own.
     */
    fun updateAutoPassView(state: Int) {
        // Only state 1 selects the button; for example, 0 or 2 leaves it unselected.
        findViewById<AppCompatImageView>(R.id.btn_auto_pass).isSelected = state == 1
    }

    fun handleResultCode(result: ApiResult<*>) {
        // Codes other than 403 are ignored here; the callers decide what else to show.
        if (result.errorCode == CODE_NO_PERMISSION) {
            finish()
        }
    }

    /**
     * The empty view shows whenever the adapter has no rows, including after the last row is
     * removed.
     */
    private fun updateEmptyView() {
        findViewById<SoulMatchListEmptyView>(R.id.applyEmptyView).visibility =
            if (adapter.itemCount <= 0) View.VISIBLE else View.GONE
    }

    inner class ApplyAdapter : RecyclerView.Adapter<ApplyViewHolder>() {

        /**
         * items is the only copy of the rows; every method that changes it also notifies the
         * RecyclerView and rechecks the empty view.
         */
        private val items = arrayListOf<ApplyMemberBean>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplyViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_family_apply_member, parent, false)
            return ApplyViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ApplyViewHolder, position: Int) {
            holder.bind(items[position])
        }

        /**
         * The list is copied into items, so later changes to the caller's list do not touch the
         * rows.
         */
        fun setMembers(list: List<ApplyMemberBean>) {
            items.clear()
            items += list
            notifyDataSetChanged()
            updateEmptyView()
        }

        fun appendMembers(list: List<ApplyMemberBean>) {
            // The insert starts at the old size. Example: with 20 rows and 10 new ones, positions
            // 20 to 29 are announced.
            val posStart = items.size
            items += list
            notifyItemRangeInserted(posStart, list.size)
            updateEmptyView()
        }

        /**
         * A position outside the rows (NO_POSITION while updates are pending) removes nothing.
         */
        fun removeItem(position: Int) {
            if (position < 0 || position >= items.size) {
                return
            }
            items.removeAt(position)
            notifyItemRemoved(position)
            updateEmptyView()
        }

        /**
         * clear empties the rows and then shows the empty view.
         */
        fun clear() {
            items.clear()
            notifyDataSetChanged()
            updateEmptyView()
        }
    }

    inner class ApplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * This gives listener classes that hold the holder a way back to the activity.
         */
        val activity: FamilyApplyListActivity
            get() = this@FamilyApplyListActivity

        fun bind(member: ApplyMemberBean) {
            val user = member.user
            itemView.findViewById<SafetySimpleDraweeView>(R.id.applyAvatar).setImage(user.portrait, user.gender)
            // The nick passes through ellipsizeWith with 8 before it is shown.
            itemView.findViewById<TextView>(R.id.applyName).text = user.nick.ellipsizeWith(8)
            itemView.findViewById<TextView>(R.id.applyReason).text = member.reason
            // The approve and reject listeners are replaced each time a row is bound, so they
            // always carry the member now in that row.
            itemView.findViewById<TextView>(R.id.applyApprove).enableAccessibilityClick()
                .setOnClickListener(ApproveMemberClickListener(this, member))
            itemView.findViewById<TextView>(R.id.applyReject).enableAccessibilityClick()
                .setOnClickListener(ApplyMemberClickListener(this, member))
            itemView.enableAccessibilityClick().setOnClickListener { v ->
                if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
                // The profile screen is started in a Main-dispatcher coroutine, whose job is
                // handed to createOwnerLifecycleJob with the row view.
                GlobalScope.launch(Dispatchers.Main) {
                    UserInfoActivity.Builder(v.context, user.userId).start()
                }.createOwnerLifecycleJob(v)
            }
        }
    }
}
