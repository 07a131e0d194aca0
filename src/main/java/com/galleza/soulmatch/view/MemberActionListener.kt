/*
 * Maps a tap on a three-item member menu to an action on the member list dialog: set role, show
 * info or delete. The dialog is reached through clickListener.holder, while the row position comes
 * from this listener's own holder.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog

internal class MemberActionListener(
        private val holder: FamilyGroupChatMemberListDialog.MemberItemViewHolder,
        private val clickListener: MemberMenuClickListener
) : IkBottomSheetDialog.MenuClickListener {

    override fun onItemClick(dialogInterface: DialogInterface, which: Int) {
        when (which) {
            // Passes the member's current role together with the fixed target value 127 as the
            // last argument.
            0 -> clickListener.holder.dialog.showSetRoleConfirm(clickListener.userId,
                    clickListener.member.nick,
                    clickListener.member.role,
                    127
            )
            1 -> clickListener.holder.dialog.showMemberInfo(clickListener.userId)
            2 -> {
                clickListener.holder.dialog.showDeleteMemberDialog(clickListener.member,
                        holder.adapterPosition)
            }
        }
        // Dismisses for any index, even one outside 0 to 2.
        dialogInterface.dismiss()
    }
}
