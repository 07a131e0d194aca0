/*
 * Shows a chat group's online users as a paged list from which gift receivers are picked, leaving
 * out the logged-in user. `onRefresh` sends `0L` as the second request argument and replaces the
 * adapter's items. `onLoadMore` sends the `offset` stored from the last response's `versionId` and
 * appends. Load-more therefore depends on an earlier refresh or page having set `offset`.
 * `bindItem` fills one row and, only when `receiver` is set, shows its selection state and
 * attaches a click handler that reports the toggle on the main dispatcher.
 */
package com.galleza.soulmatch.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.soulmatch.ChatGroupApi
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.BirthdayUtils.calculateAge
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersParam
import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.BirthdayUtils.parseBirthday
import com.galleza.soulmatch.view.SelectGiftReceiverDialog
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SelectGiftReceiverFragment : SelectGiftReceiverBaseFragment<UserModel>() {

    override fun onRefresh() {
        // Success replaces the items and shows the empty view when nothing is left. Failure clears
        // the list and shows the empty view, error only resets `offset` to 0, and `onComplete`
        // ends the refresh indicator.
        launchRequestForFragment(
            ChatGroupApi::class.java,
            request = {
                val param = ApiChatGroupOnlineUsersParam(selectedId.toInt(), 0L, gender)
                postOnlineUsers(param)
            },
            onSuccess = {
                it.data?.let { bean ->
                    offset = bean.versionId.toInt()
                    // `offset` was stored just above, so the next `onLoadMore` continues from the
                    // `versionId` this page returned.
                    refreshView.setEnableLoadMore(bean.hasMore())
                    val list = mutableListOf<UserModel>()
                    bean.list.forEach {
                        // Drops the logged-in user. For example, 20 entries that include self
                        // become 19 rows. A page holding only self yields an empty list and shows
                        // the empty view, even if `hasMore()` keeps load-more enabled.
                        if (it.user.id != UserManager.ins().loginUid) {
                            list.add(it.user)
                        }
                    }
                    adapter.setItems(list)
                    // `INVISIBLE` hides the empty view but keeps its layout space, unlike `GONE`.
                    if (list.isEmpty()) {
                        requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.INVISIBLE
                    }
                }
            },
            onFailure = {
                adapter.setItems(listOf())
                requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
            },
            onError = {
                offset = 0
            },
            onComplete = {
                refreshView.finishRefresh()
            }
        )
    }

    override fun onLoadMore() {
        launchRequestForFragment(
            ChatGroupApi::class.java,
            request = {
                val param = ApiChatGroupOnlineUsersParam(selectedId.toInt(), offset.toLong(), gender)
                postOnlineUsers(param)
            },
            onSuccess = {
                it.data?.let { bean ->
                    refreshView.setEnableLoadMore(bean.hasMore())
                    // Stored for the following `onLoadMore` request.
                    offset = bean.versionId.toInt()
                    val list = mutableListOf<UserModel>()
                    bean.list.forEach {
                        if (it.user.id != UserManager.ins().loginUid) {
                            list.add(it.user)
                        }
                    }
                    // Appends without touching the empty view. There is no `onFailure` or
                    // `onError` here, so a failed page leaves `offset` unchanged and the next
                    // load-more sends the same value again.
                    adapter.addItems(list)
                }
            },
            onComplete = {
                refreshView.finishLoadMore()
            }
        )
    }

    override fun bindItem(itemView: View, user: UserModel) {
        itemView.findViewById<FramedAvatarViewOpt>(R.id.groupChatAvatar).setAvatar(user.portrait, user.gender)
        itemView.findViewById<FramedAvatarViewOpt>(R.id.groupChatAvatar).setFrame(
            user.dyFrameUrl,
            user.stFrameUrl
        )
        // Names are cut with a limit of 10 when the user is both authenticated and VIP, and 12
        // otherwise.
        itemView.findViewById<TextView>(R.id.groupChatName).text = user.nick.ellipsizeWith(
            if (user.isAuthentication && user.isVip()) {
                10
            } else {
                12
            }
        )
        itemView.findViewById<MedalView>(R.id.groupChatMedal).setUser(user)

        // Age is computed only when `birth` has at least 10 characters. A blank or shorter value
        // displays "18" instead.
        val birth = user.birth
        itemView.findViewById<TextView>(R.id.groupChatAge).text =
            if (birth.isNotBlank() && birth.length >= 10) {
                calculateAge(parseBirthday(birth)).toString()
            } else "18"

        // Only gender 1 gets the male background and icon. Any other value, such as 0 or an
        // unknown code, gets the female styling.
        if (user.gender == 1) {
            itemView.findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(
                R.drawable.shape_timeline_item_male
            )
            itemView.findViewById<ImageView>(R.id.groupChatGender).setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
        } else {
            itemView.findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(
                R.drawable.shape_timeline_item_female
            )
            itemView.findViewById<ImageView>(R.id.groupChatGender).setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
        }


        // With a null `receiver`, this bind sets neither the selection state nor a click listener.
        receiver?.apply {
            itemView.findViewById<ImageView>(R.id.ivSelect).isSelected = isUserSelected(user.id)
            enableAccessibilityClick(itemView)
            itemView.setOnClickListener(ItemClickListener(this, itemView, user))
        }
    }

    override fun getLayoutId() = R.layout.item_select_gift_receiver

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keeps the select listener, the row view and the user bound to that row. Inside `onClick`,
     * the parameter `view` shadows the `view` property.
     */
    private class ItemClickListener(private val listener: SelectGiftReceiverDialog.SelectListener, private val view: View, private val user: UserModel) : View.OnClickListener {
        override fun onClick(view: View) {
            // Ignores a click that `ImageUtil.isDoubleClick` flags for this view.
            if (ImageUtil.isDoubleClick(view)) return
            // `onUserToggled` receives the row's `ivSelect` image so it can update that row's
            // selection indicator.
            val job = GlobalScope.launch(Dispatchers.Main) {
                listener.onUserToggled(user, view.findViewById<ImageView>(R.id.ivSelect))
            }
            // The coroutine is tied to the clicked row through createOwnerLifecycleJob.
            createOwnerLifecycleJob(job, view)
        }
    }
}
