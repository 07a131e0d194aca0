/*
 * Shows family group members as gift recipients. onRefresh fetches the group's members, puts the
 * creator first, filters the list and hands it to the adapter. bindItem then fills each row and,
 * when a receiver is set, attaches a MemberClickListener that reports the tapped member to the
 * dialog's selection listener. The fields it reads, such as selectedId, gender, adapter,
 * refreshView, receiver and offset, are not declared here.
 */
package com.galleza.soulmatch.fragment

import android.view.View
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.family.bean.FamilyMember
import com.galleza.soulmatch.BirthdayUtils.calculateAge as getAge
import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.BirthdayUtils.parseBirthday
import com.galleza.soulmatch.view.SelectGiftReceiverDialog
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import kotlinx.android.synthetic.main.item_family_select_gift_receiver.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 选择礼物接收man的 fragment
 */
class FamilySelectGiftReceiverFragment : SelectGiftReceiverBaseFragment<FamilyMember>() {
    /**
     * bindItem reads this row layout's child views through synthetic accessors.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_family_select_gift_receiver
    }

    /**
     * Hands a row tap to the dialog's SelectListener with the member converted by toUserModel and
     * the tapped view's select icon.
     */
    class MemberClickListener(
        private val message: SelectGiftReceiverDialog.SelectListener,
        private val itemView: View,
        private val member: FamilyMember,
    ) :
        View.OnClickListener {
        override fun onClick(view: View) {
            // Repeated taps that ImageUtil.isDoubleClick reports for this view are ignored.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // The view passed in is the row itself, so view.ivSelect is that row's icon; the
            // callback runs on the main dispatcher alongside it.
            val job = GlobalScope.launch(Dispatchers.Main) {
                message.onUserToggled(
                    member.toUserModel(),
                    view.ivSelect
                )
            }
            // Ties the click job to the clicked view
            job.createOwnerLifecycleJob(view)
        }
    }

    override fun onRefresh() {
        // The request asks for member type 1 when gender is 1 and type 2 for any other gender.
        launchRequestForFragment(
                    ChatGroupFamilyService::class.java,
                    request = { api ->
                        api.apiChatGroupMembers(
                            selectedId.toInt(),
                            type = if (gender == 1) 1 else 2
                        )
                    },
                    onSuccess = { result ->
                        result.data?.run {
                            // Whether load-more is enabled follows the response's hasMore().
                            refreshView.setEnableLoadMore(this.hasMore())
                            val list = members.toMutableList()
                            // The creator is inserted at index 0, and filter keeps the order, so
                            // the creator stays first if it passes the filter.
                            list.add(0, creator)
                            val filteredList = list.filter {
                                // The list drops the logged-in user, members whose gender differs
                                // from the fragment's gender, and any userId of 0 or below. For
                                // example, with gender 1, a creator of gender 2 is removed.
                                it.userId != UserManager.ins().loginUid && it.gender == gender && it.userId > 0
                            }
                            adapter.setItems(filteredList)
                            // An empty filtered list shows the empty view, even when the server
                            // returned members.
                            if (filteredList.isEmpty()) {
                                view!!.findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.INVISIBLE
                            }
                        }
                    },
                    onFailure = {
                        adapter.setItems(listOf())
                        view!!.findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
                    },
                    onComplete = {
                        offset = 0
                        refreshView.finishRefresh()
                    },
                    onError = {
                        adapter.setItems(listOf())
                        view!!.findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
                    })
    }

    override fun onLoadMore() {
    }


    override fun bindItem(itemView: View, user: FamilyMember) {
        itemView.groupChatAvatar.setAvatar(user.portrait, user.gender)
        itemView.groupChatAvatar.setFrame(user.dyFrameUrl ?: "", user.stFrameUrl ?: "")
        // The nickname is cut to 10 characters when at least two of these hold: authenticated,
        // VIP, role not 127. Otherwise it keeps 12. For example, authenticated with role 1 gives
        // 10, and VIP with role 127 but not authenticated gives 12.
        itemView.groupChatName.text = user.nick.ellipsizeWith(if ((user.isAuthentication && user.isVipFlag) || (user.isAuthentication && user.role != 127)
            || (user.isVipFlag && user.role != 127)) 10 else 12)

        itemView.groupChatMedal.setUser(user.toUserModel())
        val birth = user.birth

        // The age is computed only when birth has at least 10 characters. Otherwise the row shows
        // "18".
        itemView.groupChatAge.text =
            if (birth.isNotBlank() && birth.length >= 10) {
                getAge(parseBirthday(birth)).toString()
            } else {
                "18"
            }

        // Any gender other than 1, including 0, gets the female badge.
        if (user.gender != 1) {
            itemView.groupChatGenderAndAge.setBackgroundResource(R.drawable.shape_timeline_item_female)
            itemView.groupChatGender.setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
        } else {
            itemView.groupChatGenderAndAge.setBackgroundResource(R.drawable.shape_timeline_item_male)
            itemView.groupChatGender.setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
        }

        // Role 1 shows the owner label, 2 the deputy label and 3 the elder label. Any other role
        // hides the label with GONE, so it takes no space.
        when(user.role) {
            1 -> {
                itemView.memberLabel.apply {
                    text = getString(R.string.family_owner_label)
                    setTextColor(resources.getColor(R.color.family_creator_label_color))
                    setBackgroundResource(R.drawable.bg_family_label_creator)
                    visibility = View.VISIBLE
                }
            }
            2 -> {
                itemView.memberLabel.apply {
                    text = getString(R.string.family_deputy_label)
                    setTextColor(resources.getColor(R.color.family_deputy_label_color))
                    setBackgroundResource(R.drawable.bg_family_label_deputy)
                    visibility = View.VISIBLE
                }
            }
            3 -> {
                itemView.memberLabel.apply {
                    text = getString(R.string.family_elder_label)
                    setTextColor(resources.getColor(R.color.family_elder_label_color))
                    setBackgroundResource(R.drawable.bg_family_label_elder)
                    visibility = View.VISIBLE
                }
            }
            else -> {
                itemView.memberLabel.apply {
                    visibility = View.GONE
                }
            }
        }

        // Selection state and the click handler are set only while receiver is non-null. The
        // selected flag comes from isUserSelected for this member's userId.
        receiver?.run {
            itemView.ivSelect.isSelected = isUserSelected(user.userId)
            itemView.enableAccessibilityClick()
            itemView.setOnClickListener(MemberClickListener(this@run, itemView, user))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
