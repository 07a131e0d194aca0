/*
 * Maps a tap on a two-item member menu to an action on the member list dialog: index 0 shows the
 * member's info, index 1 asks to delete them.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog

internal class MemberActionInnerListener(
        private val holder: FamilyGroupChatMemberListDialog.MemberItemViewHolder,
        private val clickListener: MemberMenuClickListener
) : IkBottomSheetDialog.MenuClickListener {

    override fun onItemClick(dialogInterface: DialogInterface, which: Int) {
        when (which) {
            0 -> clickListener.holder.dialog.showMemberInfo(clickListener.userId)
            1 -> {
                clickListener.holder.dialog.showDeleteMemberDialog(clickListener.member,
                        holder.adapterPosition)
            }
        }
        // This runs after every index, including ones with no branch, so the sheet always closes.
        dialogInterface.dismiss()
    }
}
