/*
 * Maps a tap on a four-item member menu to an action on the member list dialog. It has the same
 * layout as the nested variant, but index 0 passes 127 instead of 2 as the target. The user id,
 * nick and role all come from clickListener.member and clickListener.userId.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog

internal class MemberActionShiftListener(
        private val holder: FamilyGroupChatMemberListDialog.MemberItemViewHolder,
        private val clickListener: MemberMenuClickListener
) : IkBottomSheetDialog.MenuClickListener {

    override fun onItemClick(dialogInterface: DialogInterface, which: Int) {
        when (which) {
            // Shares target 127 with MemberActionListener's first item.
            0 -> clickListener.holder.dialog.showSetRoleConfirm(clickListener.userId,
                    clickListener.member.nick,
                    clickListener.member.role,
                    127
            )
            // Target 3, matching the nested listener's second item.
            1 -> clickListener.holder.dialog.showSetRoleConfirm(clickListener.userId,
                    clickListener.member.nick,
                    clickListener.member.role,
                    3
            )
            2 -> clickListener.holder.dialog.showMemberInfo(clickListener.userId)
            3 -> {
                clickListener.holder.dialog.showDeleteMemberDialog(clickListener.member,
                        holder.adapterPosition)
            }
        }
        // Runs after any index, so the menu never stays open.
        dialogInterface.dismiss()
    }
}
