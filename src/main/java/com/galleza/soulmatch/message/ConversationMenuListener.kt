/*
 * Handles a tap in a conversation's bottom-sheet menu by matching the tapped text against the
 * adapter's label strings. Pin and unpin call stickConversation with 1 or 0. Delete removes one
 * conversation and then drops its row from the list. Delete-all and read-all first ask for
 * confirmation in a non-cancelable alert. items must hold the same label objects or equal text the
 * adapter exposes.
 */
package com.galleza.soulmatch.message

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.clearAllUnread
import com.galleza.soulmatch.deleteUserConversation
import com.galleza.soulmatch.markFamilyRead
import com.galleza.soulmatch.stickConversation
import com.galleza.soulmatch.deleteAllConversations
import com.galleza.soulmatch.track.DeleteAllConversationTrack

/**
 * 会话菜单点击监听器。
 */
internal class ConversationMenuListener(
    private val adapter: ConversationFragment.ConversationAdapter,
    private val items: ArrayList<CharSequence>,
    private val bean: ConversationBean,
    private val position: Int,
) : IkBottomSheetDialog.MenuClickListener {
    override fun onItemClick(di: DialogInterface, index: Int) {
        // Dismiss before acting, so the sheet is gone before any alert dialog opens.
        di.dismiss()
        // index must be valid for items; labels are compared with equals, and text matching no
        // branch does nothing.
        when (items[index]) {
            adapter.stickLabel -> {
                stickConversation(bean, 1)
            }
            adapter.cancelStickLabel -> {
                stickConversation(bean, 0)
            }
            adapter.deleteLabel -> {
                deleteUserConversation(bean.userId) {
                    // Copies the differ's current list, which is read-only, so one row can be
                    // removed and the copy submitted.
                    val temp = ArrayList(adapter.differ.currentList)
                    // The position was captured when the menu opened and the list may have changed
                    // by the time deletion completes, so an out-of-range position leaves the list
                    // alone.
                    if (position < 0 || position >= temp.size) return@deleteUserConversation
                    temp.removeAt(position)
                    adapter.submitList(temp)
                }
            }
            adapter.deleteAllLabel -> {
                // Tracks the delete-all choice as soon as the item is tapped, before and
                // regardless of confirmation.
                DeleteAllConversationTrack().send()
                // The positive button is labelled cancel and does nothing; only the negative
                // (confirm) button deletes all conversations.
                IkAlertDialog.Builder(adapter.outerFragment.requireActivity())
                    .setCancelable(false)
                    .setTitle2(adapter.deleteAllLabel)
                    .setMessage(R.string.tips_when_delete_all_message)
                    .setPositiveButton(adapter.outerFragment.resources.getString(R.string.cancel), null)
                    .setNegativeButton(adapter.outerFragment.resources.getString(R.string.confirm)) {
                            daa: DialogInterface?, ida: Int ->
                        deleteAllConversations()
                    }
                    .create()
            }
            adapter.readAllLabel -> {
                // As with delete-all, the positive button is the cancel button; confirming runs
                // clearAllUnread and then markFamilyRead.
                IkAlertDialog.Builder(adapter.outerFragment.requireActivity())
                    .setCancelable(false)
                    .setTitle2(adapter.readAllLabel)
                    .setMessage(R.string.tips_when_clear_all_unread_msg)
                    .setPositiveButton(adapter.outerFragment.resources.getString(R.string.cancel), null)
                    .setNegativeButton(adapter.outerFragment.resources.getString(R.string.confirm)) {
                            daa: DialogInterface?, ida: Int ->
                        clearAllUnread()
                        markFamilyRead()
                    }
                    .create()
            }
        }
    }
}
