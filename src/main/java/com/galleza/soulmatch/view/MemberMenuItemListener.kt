/*
 * Handles taps in the three-item sheet shown when a deputy owner (role 2) opens an ordinary
 * member's row: each tap becomes a dialog call, and then the sheet closes.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog.MemberItemViewHolder

internal class MemberMenuItemListener(private val holder: MemberItemViewHolder,
                                      private val clickListener: MemberMenuClickListener) : IkBottomSheetDialog.MenuClickListener {
    /**
     * Index 0 promotes the member to role 3 (elder), index 1 opens the profile, and index 2 asks
     * to delete the member at the row's current adapter position.
     */
    override fun onItemClick(dialog: DialogInterface, which: Int) {
        when(which) {
            0 -> {
                holder.dialog.showSetRoleConfirm(clickListener.userId, clickListener.member.nick, clickListener.member.role, 3)
            }
            1 -> {
                holder.dialog.showMemberInfo(clickListener.userId)
            }
            2 -> {
                holder.dialog.showDeleteMemberDialog(clickListener.member, holder.adapterPosition)
            }
        }
        dialog.dismiss()
    }
}
