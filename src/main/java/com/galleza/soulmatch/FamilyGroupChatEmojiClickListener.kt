/*
 * Switches the group chat input between the soft keyboard and the emoji panel, skipping clicks
 * that ImageUtil.isDoubleClick flags. The work runs in a main-thread coroutine whose job is passed
 * to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class FamilyGroupChatEmojiClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener{
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            FamilyGroupChatActivity.toggleSoftInput(activity)
            // The branch depends on the panel's visibility after toggleSoftInput has run. A
            // visible panel means the keyboard is shown on the text field and the emoji icon is
            // deselected.
            if (activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).visibility == View.VISIBLE) {
                KeyboardHelper.showKeyboard(activity.findViewById<AppCompatEditText>(R.id.groupChatText))
                activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
            } else {
                (activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).context as Activity).currentFocus?.let {
                    KeyboardHelper.hideKeyboard(it)
                }
                // The panel is shown on the activity's lifecycleScope, so it is cancelled if the
                // activity is destroyed during the delay.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    // Wait for the keyboard to hide before showing the panel
                    delay(100)
                    activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout)?.setVisibility(
                        View.VISIBLE
                    )
                    activity.findViewById<ImageView>(R.id.groupChatEmoji)?.setSelected(true)
                }
            }
        }
        createOwnerLifecycleJob(job, view)
    }

}
