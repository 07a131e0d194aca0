package com.galleza.soulmatch.view

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog

internal class MemberActionShiftListener(
        private val holder: FamilyGroupChatMemberListDialog.MemberListAdapterHolder,
        private val coroutine: MemberMenuCoroutine
) : IkBottomSheetDialog.MenuClickListener {

    /**
     * Indexes 0 and 1 both open the role confirm and differ only in the last argument, 127 or 3.
     * Index 2 shows info and 3 deletes.
     */
    override fun onItemClick(dialogInterface: DialogInterface, which: Int) {
        val clickListener = coroutine.clickListener
        when (which) {
            0 -> clickListener.holder.dialog.showSetRoleConfirm(clickListener.position,
                    coroutine.clickListener.member.nick,
                    coroutine.clickListener.member.role,
                    127
            )
            1 -> clickListener.holder.dialog.showSetRoleConfirm(clickListener.position,
                    coroutine.clickListener.member.nick,
                    coroutine.clickListener.member.role,
                    3
            )
            2 -> clickListener.holder.dialog.showMemberInfo(clickListener.position)
            3 -> {
                clickListener.holder.dialog.showDeleteMemberDialog(clickListener.member,
                        holder.adapterPosition)
            }
        }
        // The menu is dismissed after every index, including ones that no branch handles.
        dialogInterface.dismiss()
    }
}
