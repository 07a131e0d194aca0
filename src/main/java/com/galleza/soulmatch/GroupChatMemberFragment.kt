/*
 * Shows the online members of a chat group in a pull-to-refresh list with paging, requesting for
 * the liveId and gender taken from the fragment arguments. A refresh asks with version 0 and
 * replaces the adapter's rows; a load-more sends the versionId stored from the latest successful
 * response and appends. Each response decides whether load-more stays enabled and, when a user
 * click callback is set, drops the logged-in user from the page. Rows bind avatar, frame and medal
 * from the list bean at once and fill name, age and gender styling from the user repository.
 * Clicks go either to the callback or to the user page, with a tease or chat button driven by the
 * relation's greet flag.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersBean
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersParam
import com.galleza.soulmatch.http.OnlineUserBean
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import torviNor.widget.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class GroupChatMemberFragment: BaseFragment() {

    /**
     * When set, the logged-in user is filtered out of every page that arrives afterwards, and rows
     * bound afterwards hide the tease button and send their click to this callback instead of
     * opening the user page.
     */
    private var userClickCallback: ((UserModel) -> Unit)? = null

    /**
     * Both stay 0 unless the arguments supply them; they go into every request.
     */
    private var liveId = 0
    private var gender = 0

    private lateinit var refreshView: SmartRefreshLayout

    private val adapter by lazy { MemberAdapter() }

    /**
     * Refresh always requests with 0; load-more sends this value, which either call overwrites on
     * success.
     */
    private var versionId = 0L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_group_chat_member, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the field's own value is kept only when
        // there are no arguments at all.
        gender = arguments?.getInt("gender") ?: gender
        liveId = arguments?.getInt("liveId") ?: liveId
        // The inflated root must be the SmartRefreshLayout, or this cast throws.
        refreshView = view as SmartRefreshLayout
        refreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                onRefresh()
            }
        })
        refreshView.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                onLoadMore()
            }
        })
        requireView()
            .findViewById<RecyclerView>(R.id.groupChatRecyclerview).adapter = adapter

        requireView()
            .findViewById<RecyclerView>(R.id.groupChatRecyclerview).layoutManager =
            SafeLinearLayoutManager(context)
        // The first page loads as soon as the view exists, without a pull.
        onRefresh()
    }

    /**
     * Loads the first page and replaces all rows. On success the empty view follows the filtered
     * page; error and failure both clear the rows and show the empty view; onComplete ends the
     * refresh animation.
     */
    private fun onRefresh() {
        launchRequestForFragment(
            ChatGroupApi::class.java,
            request = { model ->
                // 首次请求 verionId 设置为 0
                model.postOnlineUsers(ApiChatGroupOnlineUsersParam(liveId, 0, gender))
            },
            onSuccess = { resource: ApiResult<ApiChatGroupOnlineUsersBean> ->
                resource.getData()?.run {
                    var list = this.list
                    this@GroupChatMemberFragment.versionId = this.versionId
                    // hasMore decides whether pulling up can reach onLoadMore at all.
                    refreshView.setEnableLoadMore(this.hasMore())
                    userClickCallback?.run {
                        // Only whether a callback is set matters; it is not called here. A page
                        // [uid 5, uid 9] with login uid 9 becomes [uid 5].
                        list = list.filterNot { it.user.id == UserManager.ins().getLoginUid() }
                    }
                    adapter.setItems(list)
                    // The check uses the filtered list, so a page holding only the logged-in user
                    // shows the empty view.
                    requireView()
                        .findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView)
                        .visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
                }
            },
            onError = {
                adapter.setItems(emptyList())
                requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView)
                    .visibility = View.VISIBLE
            },
            onComplete = {
                refreshView.finishRefresh(0)
            },
            onFailure = {
                adapter.setItems(emptyList())
                requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView)
                    .visibility = View.VISIBLE
            }
        )

    }

    /**
     * Requests the next page with the stored versionId and appends it. No error or failure handler
     * is passed, so this method leaves the rows and the empty view as they were when a request
     * fails.
     */
    private fun onLoadMore() {
        launchRequestForFragment(
            ChatGroupApi::class.java,
            request = { model ->
                model.postOnlineUsers(ApiChatGroupOnlineUsersParam(liveId, versionId, gender))
            },
            onSuccess = { resource: ApiResult<ApiChatGroupOnlineUsersBean> ->
                resource.getData()?.run {
                    var list = this.list
                    refreshView.setEnableLoadMore(this.hasMore())
                    this@GroupChatMemberFragment.versionId = this.versionId
                    userClickCallback?.run {
                        list = list.filterNot { it.user.id == UserManager.ins().getLoginUid() }
                    }
                    adapter.appendItems(list)
                }
            },
            onComplete = {
                refreshView.finishLoadMore()
            }
        )
    }

    /**
     * Bound rows keep their previous click behaviour; bindUser reads the callback only when a row
     * is bound.
     */
    fun setOnUserClickCallback(callBack: (UserModel) -> Unit) {
        userClickCallback = callBack
    }


    /**
     * Keeps its own copy of the rows. setItems rebinds everything, while appendItems notifies only
     * the added range: 20 rows plus a page of 10 notifies positions 20 through 29.
     */
    inner class MemberAdapter: RecyclerView.Adapter<MemberViewHolder>() {
        private val items = ArrayList<OnlineUserBean>()
        fun setItems(list: List<OnlineUserBean>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }
        fun appendItems(list: List<OnlineUserBean>) {
            // Taken before addAll so it is the first new position.
            val startIndex = items.size
            items.addAll(list)
            notifyItemRangeInserted(startIndex, list.size)
        }
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): MemberViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_chat_member, parent, false)
            return MemberViewHolder(view)
        }

        override fun getItemCount() = items.size

        /**
         * A holder not yet attached is left alone here and gets bound in onViewAttachedToWindow;
         * one already attached (for example after notifyDataSetChanged) is bound right away
         * through the same hook.
         */
        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: MemberViewHolder) {
            holder.run {
                // adapterPosition is -1 (NO_POSITION) for a holder without a position, and can be
                // past the end after the rows shrank; both cases skip binding.
                if (adapterPosition < 0 || adapterPosition >= itemCount) {
                    return
                }
                val bean = items[adapterPosition]
                // Passes the callback current at bind time, which decides the click mode of this
                // row.
                bindUser(bean, userClickCallback)
            }
        }
    }

    /**
     * Each holder owns a LiveDataLifecycleHolder built on its itemView, used as the lifecycle
     * owner for the repository observers and to keep the relation LiveData under the key
     * "relations".
     */
    inner class MemberViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val itemHelper = LiveDataLifecycleHolder(itemView)

        /**
         * Avatar, frame and medal come from the list bean at once. Name, medal view, age and
         * gender styling wait for the user repository to answer.
         */
        fun bindUser(bean: OnlineUserBean, function: ((UserModel) -> Unit)?) {
            val uid = bean.user.id
            val user = bean.user

            with(itemView) {
                findViewById<FramedAvatarViewOpt>(R.id.groupChatAvatar).run {
                    setAvatar(user.portrait, user.gender)
                    // Null frame URLs are passed on as empty strings.
                    setFrame(user.dyFrameUrl ?: "", user.stFrameUrl ?: "")
                }

                // A null or empty medal URL hides the view; otherwise the image loads first and
                // VISIBLE is the resulting visibility.
                findViewById<SafetySimpleDraweeView>(R.id.groupChatUserMedal).visibility =
                    if (user.medalUrl.isNullOrEmpty()) View.GONE else {
                        findViewById<SafetySimpleDraweeView>(R.id.groupChatUserMedal).loadImageFitHeight(user.medalUrl)
                        View.VISIBLE
                    }

            }
            // The answer arrives asynchronously; until then the name, medal view, age and gender
            // views keep whatever an earlier bind of this holder set.
            UserRepository.getInstance(uid)
                .observeUserOnce(itemHelper, Observer<UserModelWrapper> {
                    it?.user?.run {
                        with(itemView) {
                            findViewById<TextView>(R.id.groupChatName)
                                .apply {
                                    // The length handed to ellipsizeWith is 10 for an
                                    // authenticated VIP and 12 for everyone else.
                                    text = nick.ellipsizeWith(
                                        if (authentication && this@run.isVip) 10 else 12
                                    )
                                    setUserNameColor(this@run.isVip)
                                }
                            findViewById<MedalView>(R.id.groupChatMedal)
                                .setUser(with(AppHelpers) { this@run.toModel() })

                            val birth = this@run.birth
                            findViewById<TextView>(R.id.groupChatAge).text = birth.run {
                                // Blank or shorter-than-10 birth strings skip parsing and show 18;
                                // a 7-character value gives "18".
                                if (isBlank() || length < 10) {
                                    "18"
                                } else {
                                    BirthdayUtils.calculateAge(
                                        BirthdayUtils.parseBirthday(this)
                                    ).toString()
                                }
                            }

                            // Only a gender of exactly 1 gets the male background and icon; every
                            // other value, 0 included, gets the female ones.
                            if (gender != 1) {
                                findViewById<LinearLayout>(R.id.groupChatGenderAndAge)
                                    .setBackgroundResource(R.drawable.shape_timeline_item_female)
                                findViewById<ImageView>(R.id.groupChatGender)
                                    .setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
                            } else {
                                findViewById<LinearLayout>(R.id.groupChatGenderAndAge)
                                    .setBackgroundResource(R.drawable.shape_timeline_item_male)
                                findViewById<ImageView>(R.id.groupChatGender)
                                    .setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
                            }

                        }
                    }
                })

            // With a callback the tease button is hidden and the row click goes to the callback;
            // without one the row opens the user page.
            if (function != null) {
                itemView.findViewById<LinearLayout>(R.id.groupChatTease).visibility =
                    View.INVISIBLE
                // The row is marked clickable for accessibility before its listener is attached.
                enableAccessibilityClick(itemView)
                itemView.setOnClickListener(ProfileClickListener(function, bean))
            } else {
                enableAccessibilityClick(itemView)
                itemView.setOnClickListener(UserInfoClickListener(uid))
                // The logged-in user's own row shows the self label in place of the tease button
                // and observes no relation.
                if (uid != UserManager.ins().getLoginUid()) {
                    with(itemView) {
                        findViewById<LinearLayout>(R.id.groupChatTease)
                            .visibility = View.VISIBLE
                        findViewById<TextView>(R.id.groupChatSelf).visibility = View.INVISIBLE
                    }

                    // The relation LiveData is kept in itemHelper under the fixed key "relations".
                    itemHelper.putLiveData(
                        "relations",
                        UserRepository.getInstance()
                            .observeRelation(
                                uid,
                                itemHelper,
                                Observer<UserRelationWrapper> {
                                    it?.run {
                                        // A relation whose targetId is not this row's uid never
                                        // restyles this row.
                                        if (relation.targetId != uid) return@Observer
                                        updateTeaseButton(uid, relation.greet)
                                    }
                                }
                            )
                    )

                } else {
                    with(itemView) {
                        findViewById<LinearLayout>(R.id.groupChatTease)
                            .visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.groupChatSelf).visibility = View.VISIBLE
                    }
                }
            }
        }

        /**
         * greet 1 turns the button into a chat entry that opens the message list via
         * ChatClickListener; any other value shows the tease state and wires tease with a
         * TeaseClickHandler for the same user.
         */
        private fun updateTeaseButton(userId: Int, greet: Int) {
            if (greet == 1) {
                itemView.findViewById<ImageView>(R.id.groupChatTeaseIcon)
                    .setImageResource(R.mipmap.tease_icon_im)
                itemView.findViewById<TextView>(R.id.groupChatTeaseText).text = "私聊"
                itemView.findViewById<LinearLayout>(R.id.groupChatTease)
                    .setBackgroundResource(R.drawable.chat_switch_button)
                val teaseView = itemView.findViewById<LinearLayout>(R.id.groupChatTease)
                enableAccessibilityClick(teaseView)
                teaseView.setOnClickListener(ChatClickListener(userId))
            } else {
                itemView.findViewById<ImageView>(R.id.groupChatTeaseIcon)
                    .setImageResource(R.mipmap.tease_icon_package)
                itemView.findViewById<TextView>(R.id.groupChatTeaseText).text = "搭讪"
                itemView.findViewById<LinearLayout>(R.id.groupChatTease)
                    .setBackgroundResource(R.drawable.tease_switch_button)
                // tease receives the user id plus a TeaseClickHandler built from that id as its
                // follow-up action.
                itemView.findViewById<LinearLayout>(R.id.groupChatTease)
                    .tease(userId, action = TeaseClickHandler(userId))
            }
        }
    }
}
