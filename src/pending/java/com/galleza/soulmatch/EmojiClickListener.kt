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

class EmojiClickListener(private val activity: GroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.ensureGiftWall()
            activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).apply {
                // If the panel is open, switch back to the keyboard and deselect the emoji icon.
                if (visibility == View.VISIBLE) {
                    onInitializeAccessibilityEvent.showKeyboard(activity.findViewById<AppCompatEditText>(R.id.groupChatText))
                    activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
                } else {
                    val activityRoot: Activity = context as Activity
                    // currentFocus is null when no view has focus, so there is no keyboard to
                    // hide.
                    if (null != activityRoot.currentFocus) {
                        onInitializeAccessibilityEvent.hideKeyboard(activityRoot.currentFocus)
                    }
                    // The panel opens 100 ms after the keyboard is asked to hide, not at the same
                    // moment.
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        delay(100)
                        activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).visibility = View.VISIBLE
                        activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = true
                    }
                }
            }
        }

        createOwnerLifecycleJob(job, v)
    }
}
