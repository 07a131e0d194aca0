/*
 * Binds one family group conversation row in the conversation list. The conversation's JSON and
 * its last message's JSON are both parsed on the calling coroutine, and a failed parse becomes
 * null. The view work then runs on the main thread in the fragment's lifecycle scope. It fills in
 * the avatar and name, a click handler that opens the family chat, the unread badge, and the last
 * message summary with a relative date.
 */
package com.galleza.soulmatch.message

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.FamilyGroupChatActivity
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.RelativeTimeFormatter
import com.galleza.soulmatch.getGson
import com.galleza.soulmatch.markFamilyRead
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.FamilyConversationBean
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.cynorex.message.entity.ConversationEntity
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date

suspend fun ConversationFragment.loadConversation(holder: ConversationFragment.FamilyItemHolder, conversationEntity: ConversationEntity) {
    val fragment = this
    val rawString = conversationEntity.rawString
    val familyInfo = try {
        getGson().fromJson(rawString, FamilyConversationBean::class.java)
    } catch (e: Exception) {
        // Parse errors are logged only in debug packages and never stop the row from binding.
        if (InkeConfig.isDebugPkg) {
            AppLog.error(e.toString())
        }
        null
    }
    val lastMessage = conversationEntity.lastMessage.target
    // A missing last message falls back to an empty string, so the parse below follows the same
    // parse-or-null path.
    val raw = lastMessage?.rawString ?: ""
    val content = try {
        getGson().fromJson(raw, GroupChatBean::class.java)
    } catch (e: Exception) {
        if (InkeConfig.isDebugPkg) {
            AppLog.error(e.toString())
        }
        null
    }
    // Binding stops if the fragment is detached or has no view, because the launch below uses its
    // lifecycle scope and touches the holder's views.
    if (fragment.isDetached) return
    if (fragment.view == null) return
    fragment.lifecycleScope.launch(Dispatchers.Main) {
        val itemView = holder.itemView
        //添加群信息
        familyInfo?.familyInfo?.let { family ->
            itemView.findViewById<FramedAvatarViewOpt>(R.id.chatListAvatar).setAvatar(family.portrait, 0)
            itemView.findViewById<TextView>(R.id.chatListName).text = family.name
            enableAccessibilityClick(itemView)
            itemView.setOnClickListener setOnClickListener@{ view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                // The launched job is bound to the clicked view by createOwnerLifecycleJob, and
                // markFamilyRead runs only when the entity reports unread messages.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    FamilyGroupChatActivity.open(fragment.requireContext(), family.fid)
                    if (conversationEntity.unread > 0) {
                        markFamilyRead()
                    }
                }
                createOwnerLifecycleJob(job, view)
            }
        }
        (familyInfo?.unreadCount ?: 0)
                .let {
                    // At zero the badge is INVISIBLE rather than GONE, so it keeps its space. A
                    // count of three or more digits, such as 120, shows as "...", while 42 shows
                    // as is.
                    itemView.findViewById<TextView>(R.id.chatListUnread).visibility = if (it > 0) View.VISIBLE else View.INVISIBLE
                    if (it > 0) {
                        val content = it.toString()
                        itemView.findViewById<TextView>(R.id.chatListUnread).text = if (content.length >= 3) "..."
                        else content
                    }
                }
        //添加消息信息
        content?.let {
            // This block sets the summary text and yields createTime, so the next let receives a
            // timestamp only when the message parsed.
            itemView.findViewById<TextView>(R.id.chatListContent).text = it.getDescriptor(); it.createTime
        }?.let {
            if (it <= 0) {
                itemView.findViewById<TextView>(R.id.chatListDate).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.chatListDate).visibility = View.VISIBLE
                // A value of up to ten digits is treated as seconds, so 1234567890 becomes
                // 1234567890000 ms. Longer values are used as milliseconds unchanged.
                val date = Date(if (it.toString().length <= 10) it * 1000L else it.toLong())
                itemView.findViewById<TextView>(R.id.chatListDate).text = RelativeTimeFormatter.formatRelativeTime(date)
            }
        }
    }
}
