/*
 * Handles taps on the emoji button of either a group chat screen or a one-to-one message list
 * screen by switching between the soft keyboard and a KPSwitchPanelRelativeLayout panel. Which
 * public constructor was used decides which of the two activity references is set, and onClick
 * dispatches on that. In both paths, a visible panel means the keyboard is shown for the text
 * field and the emoji button is deselected. Otherwise the keyboard of the focused view is hidden,
 * and 100 ms later the panel is shown and the button selected. Each launched job goes, with the
 * clicked view, to createOwnerLifecycleJob.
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

/**
 * Only the two public constructors below call this one, so exactly one of group and chat is
 * non-null.
 */
class EmojiClickListener private constructor(private val group: GroupChatActivity?, private val chat: IMMessageListActivity?) : View.OnClickListener {

    constructor(activity: GroupChatActivity) : this(activity, null)

    /**
     * 点击添加表情 Button
     */
    constructor(activity: IMMessageListActivity) : this(null, activity)

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // A non-null chat means the one-to-one screen, which has its own path and skips everything
        // below.
        if (chat != null) {
            return onClick(chat, v)
        }
        // The constructor pairing guarantees group is non-null when chat is null, so this
        // assertion holds.
        val activity = group!!
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Only the group path makes this call before the panel is toggled.
            activity.callEnsureGiftWall()
            activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).apply {
                if (visibility == View.VISIBLE) {
                    KeyboardHelper.showKeyboard(activity.findViewById<AppCompatEditText>(R.id.groupChatText))
                    activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = false
                } else {
                    // The panel's own context is cast to Activity so that its currently focused
                    // view can be read.
                    val activityRoot: Activity = context as Activity
                    if (null != activityRoot.currentFocus) {
                        KeyboardHelper.hideKeyboard(activityRoot.currentFocus)
                    }
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        // The panel is shown 100 ms after the keyboard is hidden, in a separate
                        // coroutine tied to the activity's lifecycleScope.
                        delay(100)
                        activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.groupChatSoftInputLayout).visibility = View.VISIBLE
                        activity.findViewById<ImageView>(R.id.groupChatEmoji).isSelected = true
                    }
                }
            }
        }

        createOwnerLifecycleJob(job, v)
    }

    /**
     * This is the one-to-one variant of the toggle. It uses the message list view ids and hides
     * the emotion layer first.
     */
    private fun onClick(activity: IMMessageListActivity, view: View) {
        GlobalScope.launch(Dispatchers.Main) {
            activity.hideEmotionLayer()
            with(activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.messageListSoftInputLayout)) {
                if (visibility == View.VISIBLE) {
                    KeyboardHelper.showKeyboard(activity.findViewById<AppCompatEditText>(R.id.messageListText))
                    activity.findViewById<ImageView>(R.id.messageListEmoji).setSelected(false)
                } else {
                    val act = context as Activity
                    if (act.currentFocus != null) {
                        KeyboardHelper.hideKeyboard(act.currentFocus)
                    }
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        delay(100)
                        // visibility here belongs to the panel found above through with, not to a
                        // fresh lookup as in the group path.
                        visibility = View.VISIBLE
                        activity.findViewById<ImageView>(R.id.messageListEmoji).setSelected(true)
                    }
                }
            }
        }.createOwnerLifecycleJob(view)
    }
}
