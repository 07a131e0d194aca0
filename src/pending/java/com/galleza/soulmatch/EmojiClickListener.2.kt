package com.galleza.soulmatch

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 点击添加表情 Button
 */
class EmojiClickListener(
    private val activity: IMMessageListActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Quick repeated taps are ignored.
        if (ImageUtil.isDoubleClick(view)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            activity.hideEmotionLayer()
            with(activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout)) {
                // A visible panel means emoji input is open, so switch back to the keyboard and
                // unselect the button.
                if (visibility == View.VISIBLE) {
                    showKeyboard(activity.findViewById<AppCompatEditText>(R.id.messageListText))
                    activity.findViewById<ImageView>(R.id.messageListEmoji).setSelected(false)
                } else {
                    // Drops the keyboard first, then shows the panel after 100 ms and marks the
                    // button selected.
                    val act = context as Activity
                    if (act.currentFocus != null) {
                        onInitializeAccessibilityEvent.hideKeyboard(act.currentFocus)
                    }
                    activity.scopeOf().launch(Dispatchers.Main) {
                        delay(100)
                        visibility = View.VISIBLE
                        activity.findViewById<ImageView>(R.id.messageListEmoji).setSelected(true)
                    }
                }
            }
        }.createOwnerLifecycleJob(view)
    }
}
