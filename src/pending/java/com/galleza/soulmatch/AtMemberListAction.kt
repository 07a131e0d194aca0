/*
 * Waits 100 ms, then, if the watcher's activity is still alive, shows a
 * FamilyGroupChatMemberListDialog for its familyId; picking a member edits groupChatText at the
 * stored start offset and inserts that user.
 */
package com.galleza.soulmatch

import androidx.appcompat.widget.AppCompatEditText
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog
import kotlinx.coroutines.delay

internal class AtMemberListAction(
    private val watcher: FamilyGroupChatActivity.AtInputWatcher,
    private val start: Int,
) {
    suspend operator fun invoke() {
        delay(100)
        val activity = watcher.activity
        // A finishing or destroyed activity gets no dialog after the wait.
        if (activity.isFinishing || activity.isDestroyed) return
        val familyId = activity.viewModel.familyId
        val dialog = FamilyGroupChatMemberListDialog(
            ctx = activity,
            familyId = familyId,
            onClickCallback = { user ->
                val editText = activity.findViewById<AppCompatEditText>(R.id.groupChatText)
                val etext = editText.text
                if (etext != null) {
                    val len = etext.length
                    // Removes the character at start, then inserts the chosen member
                    if (len > start) {
                        etext.delete(start, start + 1)
                        FamilyGroupChatActivity.insertAtUser(activity, user)
                    }
                }
            }
        )
        dialog.show()
    }
}
