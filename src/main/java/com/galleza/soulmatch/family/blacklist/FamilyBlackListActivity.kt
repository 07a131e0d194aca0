/*
 * Shows a paged list of one family's blacklisted members, where a tap opens a member's profile and
 * a long press offers to remove the member. The activity reads the family id from its intent and
 * then calls refresh, which asks for the first page at offset 0 and replaces the adapter's rows.
 * loadMore asks again using the current row count as the offset and appends the result. After each
 * request the hasMore flag in the response turns pull-up loading on or off, and the refresh
 * layout's spinner is stopped when the request completes. A successful removal calls refresh
 * again, so paging starts over from the first page.
 */
package com.galleza.soulmatch.family.blacklist

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.BirthdayUtils
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.ScreenWindowUtils
import com.galleza.soulmatch.launchRequestForActivity
import com.galleza.soulmatch.removeSpecialChars
import com.galleza.soulmatch.setImage
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyBlackListActivity : BaseActivity() {

    companion object {
        private const val EXTRA_FAMILY_ID = "family_id"
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when given an Application context, because Android needs a
     * new task to start an activity from outside an activity.
     */
    class Builder(private val context: Context) {
        fun start(familyId: Int) {
            val intent = Intent(context, FamilyBlackListActivity::class.java)
            intent.putExtra(EXTRA_FAMILY_ID, familyId)
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Stays -1 until loadFromIntent reads the extra, and stays -1 if the extra is missing; every
     * request sends this value as it is.
     */
    private var familyId: Int = -1

    /**
     * The adapter's itemCount is also used as the loadMore offset and to decide whether a failed
     * refresh shows the error view.
     */
    private val memberAdapter = MemberAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_blacklist)

        // The status bar is transparent (see isStatusBarColorTransparent), so this spacer is given
        // the status bar's height to push the title below it.
        findViewById<Space>(R.id.titleGuideline).layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenWindowUtils.getStatusBarHeight(this)
        )

        val recyclerView = findViewById<RecyclerView>(R.id.familyBlackRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = memberAdapter

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.familyBlackRefreshLayout)
        refreshLayout.setOnRefreshListener { refresh() }
        refreshLayout.setOnLoadMoreListener { loadMore() }

        val errorView = findViewById<ErrorView>(R.id.familyBlackErrorView)
        errorView.findViewById<TextView>(R.id.errorRetry)
            .enableAccessibilityClick()
            .setOnClickListener(RetryClickListener())

        val back = findViewById<FrameLayout>(R.id.back)
        back.enableAccessibilityClick()
        back.setOnClickListener(BackClickListener())

        // Runs last because the request callbacks look up the views and listeners set up above.
        loadFromIntent()
    }

    private fun loadFromIntent() {
        val intent = this.intent
        familyId = intent.getIntExtra(EXTRA_FAMILY_ID, -1)

        refresh()
    }

    private fun refresh() {
        // Offset 0 always fetches the first page, so a refresh replaces the rows instead of adding
        // to them.
        launchRequestForActivity(ChatGroupFamilyService::class.java, {
            apiChatGroupBlacklist(familyId, 0)
        }, {
            // A success clears any error view left by an earlier failed request.
            findViewById<ErrorView>(R.id.familyBlackErrorView).visibility = View.GONE
            it.data?.let { data ->
                val hasMore = data.hasMore()
                // When data is null the load-more state is left as it was.
                findViewById<SmartRefreshLayout>(R.id.familyBlackRefreshLayout)
                    .setEnableLoadMore(hasMore)
            }
            // With an empty list the empty view is shown and the tips are hidden. With rows, only
            // the tips are shown here, and setMembers hides the empty view.
            it.data?.list?.let { list ->
                if (list.isEmpty()) {
                    findViewById<SoulMatchListEmptyView>(R.id.familyBlackEmptyView).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.familyBlacklistTips).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.familyBlacklistTips).visibility = View.VISIBLE
                }
                memberAdapter.setMembers(list)
            }
        }, onFailure = {
            // The error view is shown only when the request failed and the list is empty. Rows
            // already on screen stay, and no error view covers them.
            if (memberAdapter.itemCount <= 0) {
                val errorView = findViewById<ErrorView>(R.id.familyBlackErrorView)
                errorView.visibility = View.VISIBLE
            }
        }, onComplete = {
            findViewById<SmartRefreshLayout>(R.id.familyBlackRefreshLayout).finishRefresh(0)
        })
    }

    private fun loadMore() {
        launchRequestForActivity(ChatGroupFamilyService::class.java, {
            // The offset is the number of rows already loaded; with 20 rows the request asks for
            // offset 20. This call has no failure handler, so rows already shown stay as they are.
            apiChatGroupBlacklist(familyId, memberAdapter.itemCount)
        }, {
            it.data?.let { data ->
                val hasMore = data.hasMore()
                findViewById<SmartRefreshLayout>(R.id.familyBlackRefreshLayout)
                    .setEnableLoadMore(hasMore)
            }
            it.data?.list?.let { list ->
                memberAdapter.appendMembers(list)
            }
        }, onComplete = {
            findViewById<SmartRefreshLayout>(R.id.familyBlackRefreshLayout).finishLoadMore()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returning true is what lets content draw under the status bar, which is why the
     * titleGuideline spacer exists.
     */
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * Ignores double taps, then runs refresh in a main-thread coroutine whose job is passed to
     * createOwnerLifecycleJob along with the view.
     */
    private inner class RetryClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                refresh()
            }, v)
        }
    }

    /**
     * Uses the same double-tap guard and job handling as the retry button, but calls
     * onBackPressed.
     */
    private inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                onBackPressed()
            }, v)
        }
    }

    inner class MemberAdapter : RecyclerView.Adapter<MemberViewHolder>() {

        /**
         * The only store of rows. The activity reads its size as the paging offset.
         */
        private val items = arrayListOf<FamilyBlackMember>()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MemberViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_family_black, parent, false)
            return MemberViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Works together with bindIfAttached: a holder skipped while it was detached gets bound
         * when it is attached.
         */
        override fun onViewAttachedToWindow(holder: MemberViewHolder) {
            bindHolder(holder)
        }

        fun setMembers(list: List<FamilyBlackMember>) {
            items.clear()
            items += list
            // items has just been filled from list, so both checks match: 0 rows gives VISIBLE and
            // 3 rows gives INVISIBLE.
            findViewById<SoulMatchListEmptyView>(R.id.familyBlackEmptyView).visibility = if (items.size <= 0 && list.isEmpty()) View.VISIBLE else View.INVISIBLE
            notifyDataSetChanged()
        }

        fun appendMembers(list: List<FamilyBlackMember>) {
            // With 20 rows and 10 new ones, positions 20 to 29 are reported as inserted. An empty
            // page reports a range of size 0.
            val posStart = items.size
            items += list
            notifyItemRangeInserted(posStart, list.size)
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            bindIfAttached(holder, position)
        }

        fun bindIfAttached(holder: MemberViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            bindHolder(holder)
        }

        fun bindHolder(holder: MemberViewHolder) {
            // Reads adapterPosition instead of the position passed in, and skips the bind when it
            // is NO_POSITION (-1) or past the end.
            val pos = holder.adapterPosition
            if (pos < 0 || pos >= itemCount) {
                return
            }
            val bean = items[pos]
            holder.bind(bean)
        }
    }

    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(bean: FamilyBlackMember) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.familyBlackAvatar).setImage(bean.portrait, bean.gender)
            // Special characters are stripped from the nickname, and ellipsizeWith(8) then
            // shortens it.
            itemView.findViewById<TextView>(R.id.familyBlackName).text = bean.nick.removeSpecialChars().ellipsizeWith(8)

            // Only the authentication flag comes from the member; the other two medal flags are
            // always false.
            itemView.findViewById<MedalView>(R.id.familyBlackMedal).setMedal(false, bean.isAuthentication, false)

            val birthday = bean.birth
            // BirthdayUtils.parseBirthday is only given strings of at least 10 characters. Blank or shorter
            // values show the fixed text "18".
            itemView.findViewById<MedalView>(R.id.familyBlackMedal).findViewById<TextView>(R.id.userMadelAge).text = if (birthday.isNotBlank() && birthday.length >= 10) {
                BirthdayUtils.calculateAge(BirthdayUtils.parseBirthday(birthday)).toString()
            } else {
                "18"
            }

            // Only gender 1 gets the male style. Every other value, 0 included, gets the female
            // background and icon.
            if (bean.gender != 1) {
                itemView.findViewById<MedalView>(R.id.familyBlackMedal).findViewById<LinearLayout>(R.id.userMadelGenderAndAge)
                    .setBackgroundResource(R.drawable.shape_timeline_item_female)
                itemView.findViewById<MedalView>(R.id.familyBlackMedal).findViewById<ImageView>(R.id.userMadelGender)
                    .setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
            } else {
                itemView.findViewById<MedalView>(R.id.familyBlackMedal).findViewById<LinearLayout>(R.id.userMadelGenderAndAge)
                    .setBackgroundResource(R.drawable.shape_timeline_item_male)
                itemView.findViewById<MedalView>(R.id.familyBlackMedal).findViewById<ImageView>(R.id.userMadelGender)
                    .setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
            }
            // The gender and age block is made visible after the style is set, whichever gender
            // branch ran.
            itemView.findViewById<MedalView>(R.id.familyBlackMedal).findViewById<LinearLayout>(R.id.userMadelGenderAndAge)
                .visibility = View.VISIBLE

            // blackTime is treated as seconds and multiplied by 1000 for Date's milliseconds, so
            // 1700000000 becomes 1700000000000. The text uses the device's default time zone.
            itemView.findViewById<TextView>(R.id.familyBlackTime).text =
                "拉黑时间: " + SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                    .format(Date(bean.blackTime * 1000))
            itemView.enableAccessibilityClick()
                .setOnClickListener(ItemClickListener(bean))

            // A new listener is set on every bind, so it always holds the member the row currently
            // shows.
            itemView.setOnLongClickListener(ItemLongClickListener(bean))
        }

        private inner class ItemClickListener(private val member: FamilyBlackMember) :
            View.OnClickListener {

            /**
             * Uses the double-tap guard, then opens the profile of the member this row was bound
             * with.
             */
            override fun onClick(v: View) {
                if (ImageUtil.isDoubleClick(v)) return
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    val context = v.context
                    UserInfoActivity.Builder(context, member.userId)
                        .start()
                }, v)
            }
        }

        // Long press asks whether to remove the member from the family blacklist.
        inner class ItemLongClickListener(private val member: FamilyBlackMember) :
            View.OnLongClickListener {

            /**
             * Has no double-tap guard, unlike the click listeners. Returning true consumes the
             * long press, so the click listener does not also fire.
             */
            override fun onLongClick(v: View): Boolean {
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    // Cancel is placed on the positive button with no listener, and the confirm
                    // text goes on the negative button, which carries the removal.
                    IkAlertDialog.Builder(v.context)
                        .setTitle2("提示")
                        .setMessage("是否将${member.nick}从申请拉黑列表中移除")
                        .setPositiveButton(getString(R.string.cancel), null)
                        .setNegativeButton(getString(R.string.confirm)) { dialog, _ ->
                            this@FamilyBlackListActivity.launchRequestForActivity(ChatGroupFamilyService::class.java, {
                                // Sends the family id, the logged-in user's uid and the member's
                                // userId.
                                getViewAtPosition(familyId, UserManager.ins().loginUid, member.userId)
                            }, {
                                // On success the list reloads from offset 0, so the removed row
                                // disappears and paging starts over.
                                refresh()
                            }, {
                                // Shows the server's error message, or a fixed fallback text when
                                // that message is null or blank.
                                val message = it.errorMsg
                                ToastHelper.showDelayed(if (message.isNullOrBlank()) "移除拉黑列表失败" else message)
                            })
                            // The dialog closes right after the request starts and does not wait
                            // for its result.
                            dialog.dismiss()
                        }.create()
                }, v)
                return true
            }
        }
    }
}
