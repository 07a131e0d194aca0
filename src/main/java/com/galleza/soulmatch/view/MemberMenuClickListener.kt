/*
 * Decides what a tap on a member row does, based on the viewer's role and the tapped member's
 * role. If the holder supplies a pick callback, the tap passes the member to that callback
 * (refusing the logged-in user) and closes the list dialog. Otherwise it pairs one menu layout
 * with a matching MenuClickListener and shows both in a bottom sheet. Each listener reads userId
 * and member back from this object and maps item positions to dialog calls. Viewers outside roles
 * 1 to 3, anyone tapping their own row, and deputies or elders tapping equal or higher ranks only
 * get the member's info.
 */
package com.galleza.soulmatch.view

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.family.bean.FamilyMember
import com.galleza.soulmatch.KeyboardHelper
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog.MemberItemViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * userId identifies the tapped member and is compared with the logged-in uid. member supplies the
 * nick and role, and is the object handed to deletion and to pick callbacks.
 */
internal class MemberMenuClickListener(val holder: MemberItemViewHolder, val userId: Int,  val member: FamilyMember) : View.OnClickListener {
    override fun onClick(v: View) {
        // Drops a tap that ImageUtil reports as a double click, so a double tap opens only one
        // coroutine and one menu.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // Runs on the main dispatcher because it touches views and shows dialogs; the job is
        // attached to the tapped view through createOwnerLifecycleJob.
        GlobalScope.launch(Dispatchers.Main) {
            // A non-null result from showCustomRoleMenu is a callback that takes a user model.
            // When it is present, the row acts as a picker and the role menu below is skipped.
            holder.showCustomRoleMenu()?.let {
                // Picking yourself is refused with a delayed message, and the list dialog stays
                // open.
                if (userId == UserManager.ins().getLoginUid()) {
                    "不能@自己哦～".showDelayed()
                } else {
                    it(member.toUserModel())
                    holder.dialog.dismiss()
                }
            } ?: run {
                // Closes the soft keyboard of the dialog's search field before any menu or info
                // view opens over it.
                KeyboardHelper.hideKeyboard(holder.dialog.parent.findViewById<AppCompatEditText>(R.id.search_keyword))
                // roles: 1 group owner, 2 deputy owner, 3 elder, 127 ordinary member
                when (holder.dialog.getMemberRole()) {
                    in 1..3 -> {
                        // A manager tapping their own row gets the profile, not a menu.
                        if (userId != UserManager.ins().getLoginUid()) {
                            val color = holder.dialog.resources.getColor(R.color.soul_match_fort_color_333)
                            // The items are lazy, so each branch only builds the MenuItem2 objects
                            // it actually lists.
                            val deputyItem = lazy { IkBottomSheetDialog.MenuItem2("设为副群主", color) }
                            val unDeputyItem = lazy { IkBottomSheetDialog.MenuItem2("撤销副群主", color) }
                            val setElderItem = lazy { IkBottomSheetDialog.MenuItem2("设为长老", color) }
                            val unElderItem = lazy { IkBottomSheetDialog.MenuItem2("撤销长老", color) }
                            val profileItem = lazy { IkBottomSheetDialog.MenuItem2("查看资料", color) }
                            val kickItem = lazy { IkBottomSheetDialog.MenuItem2("踢出该成员", color) }
                            // Both stay null unless a branch below fills them, and the check
                            // before showing the sheet relies on that.
                            var menuItems: ArrayList<IkBottomSheetDialog.MenuItem2>? = null
                            var menuClickListener: IkBottomSheetDialog.MenuClickListener? = null
                            // Example: viewer role 2 and member role 127 give set elder, profile
                            // and kick with MemberMenuItemListener, whose index 0 sets role 3. A
                            // role-1 viewer tapping another role-1 member matches no branch, so
                            // nothing opens.
                            when {
                                // Each listener decodes `which` by position in its paired list.
                                // Changing the order or count of items here means changing that
                                // listener too.
                                holder.dialog.getMemberRole() == 1 &&
                                        member.role == 2 -> {
                                    menuItems = arrayListOf(
                                        unDeputyItem.value,
                                        setElderItem.value,
                                        profileItem.value,
                                        kickItem.value
                                    )
                                    menuClickListener =
                                        MemberActionShiftListener(
                                            holder,
                                            this@MemberMenuClickListener
                                        )
                                }
                                holder.dialog.getMemberRole() == 1 &&
                                        member.role == 3 -> {
                                    menuItems = arrayListOf(
                                        deputyItem.value,
                                        unElderItem.value,
                                        profileItem.value,
                                        kickItem.value
                                    )
                                    menuClickListener =
                                        MemberActionMenuListener(holder, this@MemberMenuClickListener)
                                }
                                holder.dialog.getMemberRole() == 1 &&
                                        member.role == 127 -> {
                                    menuItems = arrayListOf(
                                        deputyItem.value,
                                        setElderItem.value,
                                        profileItem.value,
                                        kickItem.value
                                    )
                                    menuClickListener =
                                        MemberActionNestedListener(
                                            holder,
                                            this@MemberMenuClickListener
                                        )
                                }
                                holder.dialog.getMemberRole() == 2 &&
                                        member.role in 1..2 -> {
                                    // return@run leaves the fallback block, so no sheet is built
                                    // when a deputy taps the owner or another deputy.
                                    return@run holder.dialog.showMemberInfo(userId)
                                }
                                holder.dialog.getMemberRole() == 2 &&
                                        member.role == 3 -> {
                                    menuItems = arrayListOf(
                                        unElderItem.value,
                                        profileItem.value,
                                        kickItem.value
                                    )
                                    menuClickListener =
                                        MemberActionListener(holder, this@MemberMenuClickListener)
                                }
                                holder.dialog.getMemberRole() == 2 &&
                                        member.role == 127 -> {
                                    menuItems = arrayListOf(
                                        setElderItem.value,
                                        profileItem.value,
                                        kickItem.value
                                    )
                                    menuClickListener =
                                        MemberMenuItemListener(holder, this@MemberMenuClickListener)
                                }
                                holder.dialog.getMemberRole() == 3 &&
                                        member.role in 1..3 -> {
                                    // Elders only get actions on ordinary members; tapping anyone
                                    // ranked 1 to 3 opens the profile.
                                    return@run holder.dialog.showMemberInfo(userId)
                                }
                                holder.dialog.getMemberRole() == 3 &&
                                        member.role == 127 -> {
                                    menuItems = arrayListOf(
                                        profileItem.value,
                                        kickItem.value
                                    )
                                    menuClickListener = MemberActionInnerListener(
                                        holder,
                                        this@MemberMenuClickListener
                                    )
                                }
                                else -> {
                                    // no action menu for you!!!
                                }
                            }
                            // Both are set together in every menu branch; only the unmatched case
                            // leaves them null, and then no sheet appears.
                            if (menuItems != null && menuClickListener != null) {
                                IkBottomSheetDialog.MenuBuilder(holder.dialog.requireContext())
                                    .setMenuItems(menuItems!!, menuClickListener!!)
                                    .setNegativeButton("取消", color, null)
                                    .create().show()
                            }
                        } else {
                            holder.dialog.showMemberInfo(userId)
                        }
                    }
                    else -> {
                        // Viewers whose role is outside 1 to 3, such as 127, can only view the
                        // profile.
                        holder.dialog.showMemberInfo(userId)
                    }
                }
            }
        }.createOwnerLifecycleJob(v)
    }
}
