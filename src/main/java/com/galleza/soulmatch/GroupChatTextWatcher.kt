/*
 * Keeps the group chat input bar in step with the text field. Non-blank text enables and shows the
 * submit button and hides the album button, blank text reverses this, and text over 140 characters
 * is cut back. Each change also drives emotion suggestions from the trimmed text. Typing a single
 * '@' hides the keyboard and, after 300 ms, opens the member picker, whose choice replaces that
 * '@' through activity.atAction.
 */
package com.galleza.soulmatch

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

import com.galleza.soulmatch.view.GroupChatMemberListDialog
import com.quavatro.ingkee.common.plugin.model.UserModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatTextWatcher(private val activity: GroupChatActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            if (!s.isBlank()) {
                activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = true
                activity.findViewById<TextView>(R.id.groupChatSubmit).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.groupChatAlbum).visibility = View.GONE

                val maxLength = 140
                if (s.length > maxLength) {
                    // The watcher is detached while deleting, because editing the Editable here
                    // would call afterTextChanged again on this watcher. For a 150-character
                    // paste, delete(140, 150) leaves 140.
                    activity.findViewById<AppCompatEditText>(R.id.groupChatText)
                        .removeTextChangedListener(this)
                    ToastHelper.showDelayed("最多输入${maxLength}个字符")
                    s.delete(maxLength, s.length)
                    activity.findViewById<AppCompatEditText>(R.id.groupChatText)
                        .addTextChangedListener(this)
                }
            } else {
                activity.findViewById<TextView>(R.id.groupChatSubmit).run {
                    visibility = View.GONE
                    activity.findViewById<ImageView>(R.id.groupChatAlbum).visibility = View.VISIBLE
                    isEnabled = false
                }
            }
        } else {
            // With null text, only the enabled state changes and the visibility of both buttons
            // stays as it was.
            activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
        }
        // 去掉首尾空白后的输入作为表情关键字
        val emotionKey = activity.findViewById<AppCompatEditText>(R.id.groupChatText)!!.text.toString()
            .trim { it <= ' ' }
        // Whitespace-only input such as "   " trims to empty, so it clears the GIF list and hides
        // it.
        if (TextUtils.isEmpty(emotionKey)) {
            activity.getEmotionAdapter().setGifs(mutableListOf())
            activity.findViewById<RecyclerView>(R.id.groupChatEmotionList)!!.visibility = View.GONE
        } else {
            activity.getEmotionLoader()?.apply {
                // Keys of 6 or more characters schedule nothing, so the list shown before stays in
                // place. A null loader also skips loading.
                if (emotionKey.length <= 5) {
                    scheduleLoad(emotionKey)
                }
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //小键盘@监听
        if (count == 1 && s?.substring(start, start + 1) == "@") {
            KeyboardHelper.hideKeyboard(activity.window.decorView)
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(300)
                // The activity may finish during the 300 ms wait, so the dialog is skipped then.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    GroupChatMemberListDialog(activity) { user: UserModel ->
                        //选中成员后删掉输入的@，再@该成员
                        activity.findViewById<AppCompatEditText>(R.id.groupChatText).text?.apply {
                            // The text may have shrunk while the picker was open. The check keeps
                            // delete inside bounds, and it removes whatever character now sits at
                            // the original insert index.
                            if (this.length > start) {
                                delete(start, start + 1)
                                activity.atAction(user)
                            }
                        }
                    }.show()
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
