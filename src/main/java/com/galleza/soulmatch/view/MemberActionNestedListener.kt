/*
 * Maps a tap on a four-item member menu to an action on the member list dialog. Indexes 0 and 1
 * both open the role confirmation and differ only in the target value they pass. Index 2 shows the
 * member's info and index 3 starts deletion.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog

internal class MemberActionNestedListener(
        private val holder: FamilyGroupChatMemberListDialog.MemberItemViewHolder,
        private val clickListener: MemberMenuClickListener
) : IkBottomSheetDialog.MenuClickListener {

    override fun onItemClick(dialogInterface: DialogInterface, which: Int) {
        when (which) {
            // The target value is 2 here, and the member's nick and current role go along so the
            // confirmation can show both.
            0 -> clickListener.holder.dialog.showSetRoleConfirm(clickListener.userId,
                    clickListener.member.nick,
                    clickListener.member.role,
                    2
            )
            // Same call as index 0 but with target 3.
            1 -> clickListener.holder.dialog.showSetRoleConfirm(clickListener.userId,
                    clickListener.member.nick,
                    clickListener.member.role,
                    3
            )
            2 -> clickListener.holder.dialog.showMemberInfo(clickListener.userId)
            3 -> {
                // Delete takes holder.adapterPosition, not clickListener.userId, so it reflects
                // the holder's current place in the adapter.
                clickListener.holder.dialog.showDeleteMemberDialog(clickListener.member,
                        holder.adapterPosition)
            }
        }
        // Closes the sheet whatever was tapped, so an unmatched index simply dismisses it.
        dialogInterface.dismiss()
    }
}
