/*
 * Builds a fixed header row for the chat list that shows the likes entry, reusing the ordinary
 * item_chat_list row layout. The init block loads a bundled mipmap as the avatar, sets the title,
 * clears the date and calls setUnreadCount(0) so the row starts empty. Callers then update the
 * badge and summary through setUnreadCount and the date through setUnReadTimestamp.
 */
package com.galleza.soulmatch.message

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.common.util.UriUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt

class MessageListLikeHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_chat_list, this)

        // avatarView may be null, and the safe call then leaves the avatar without an image.
        val avatarView = findViewById<FramedAvatarViewOpt>(R.id.chatListAvatar).avatarView
        avatarView?.setImageURI(UriUtil.getUriForResourceId(R.mipmap.chat_list_like))
        findViewById<TextView>(R.id.chatListName).text = resources.getString(R.string.like_list_title)
        findViewById<TextView>(R.id.chatListDate).text = ""
        setUnreadCount(0)
    }

    /**
     * The lint check is suppressed because the texts are built in code rather than taken from
     * string resources.
     */
    @SuppressLint("SetTextI18n")
    fun setUnreadCount(count: Int) {
        // Zero or negative counts hide the badge and show the message for having no new likes.
        if (count <= 0) {
            findViewById<TextView>(R.id.chatListUnread).visibility = View.GONE
            findViewById<TextView>(R.id.chatListContent).text = "你还没收到新的喜欢哦"
        } else {
            findViewById<TextView>(R.id.chatListUnread).visibility = View.VISIBLE
            findViewById<TextView>(R.id.chatListUnread).text = "$count"
            // Only the summary text is capped. A count of 150 shows "150" on the badge but "99+"
            // in the text.
            if (count <= 99) {
                findViewById<TextView>(R.id.chatListContent).text = "你的卡片又被喜欢了${count}次啦~"
            } else {
                findViewById<TextView>(R.id.chatListContent).text = "你的卡片又被喜欢了99+次啦~"
            }
        }
    }

    fun setUnReadTimestamp(stamp: String) {
        findViewById<TextView>(R.id.chatListDate).text = stamp
    }
}
