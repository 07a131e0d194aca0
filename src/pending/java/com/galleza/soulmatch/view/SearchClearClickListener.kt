/*
 * Resets the member search when its clear control is tapped: it empties the keyword field, calls
 * updateMembers with an empty list, and hides the empty-result view.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SearchClearClickListener(private val dialog: FamilyGroupChatMemberListDialog,
                                        private val layout: FrameLayout
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that isDoubleClick flags as repeats are ignored.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // Runs on the main dispatcher because it edits views; both views are looked up in layout
        // on each tap.
        GlobalScope.launch(Dispatchers.Main) {
            layout.findViewById<AppCompatEditText>(R.id.search_keyword).setText(null)
            dialog.updateMembers(true, emptyList(), 1073741823)
            layout.findViewById<SoulMatchListEmptyView>(R.id.search_empty).visibility = View.GONE
        }.createOwnerLifecycleJob(v)
    }
}
