/*
 * Opens the friend list screen when the contacts entry in ConversationFragment is tapped, and
 * ignores rapid repeat taps. The work runs as a GlobalScope coroutine on the main dispatcher, and
 * that job is bound to the clicked view through createOwnerLifecycleJob. After starting the
 * screen, the fragment's contactedShowKey preference is written if it was not yet set.
 */
package com.galleza.soulmatch.message

import android.view.View
import com.galleza.soulmatch.FriendListActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// 处理跳转通讯录
class ContactedClickListener(private val fragment: ConversationFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ImageUtil.isDoubleClick(view)) return

        // The main dispatcher is needed because starting an activity must happen on the UI thread.
        val job = GlobalScope.launch(Dispatchers.Main) {
            fragment.requireActivity().let {
                FriendListActivity.Launcher(context = it).start()
                // The flag is written only when it reads back false or is missing, so repeat taps
                // skip the write.
                if (!fragment.redDotPrefs.get(fragment.contactedShowKey, false)) {
                    fragment.redDotPrefs.put(fragment.contactedShowKey, false, true)
                }
            }
        }
        // view must be non-null here, because the non-null assertion throws on a null view.
        job.createOwnerLifecycleJob(view!!)
    }
}
