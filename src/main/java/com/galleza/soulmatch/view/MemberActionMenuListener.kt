/*
 * Handles taps in the action sheet shown when the group owner (role 1) opens an elder's row: each
 * tap becomes one dialog call, and then the sheet closes.
 */
package com.galleza.soulmatch.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog.MemberItemViewHolder

internal class MemberActionMenuListener(
    private val holder: MemberItemViewHolder,
    private val clickListener: MemberMenuClickListener
) : IkBottomSheetDialog.MenuClickListener {
    /**
     * `which` is the item's position in the list that MemberMenuClickListener builds for this
     * case: deputy, revoke elder, profile, kick. Index 1 sets role 127, which demotes the elder to
     * ordinary member.
     */
    override fun onItemClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                holder.dialog.showSetRoleConfirm(
                    clickListener.userId,
                    clickListener.member.nick,
                    clickListener.member.role,
                    2
                )
            }
            1 -> {
                holder.dialog.showSetRoleConfirm(
                    clickListener.userId,
                    clickListener.member.nick,
                    clickListener.member.role,
                    127
                )
            }
            2 -> {
                holder.dialog.showMemberInfo(clickListener.userId)
            }
            3 -> {
                holder.dialog.showDeleteMemberDialog(
                    clickListener.member,
                    holder.adapterPosition
                )
            }
        }
        // Runs for every index, including any not matched above, so the sheet is always dismissed.
        dialog.dismiss()
    }
}
