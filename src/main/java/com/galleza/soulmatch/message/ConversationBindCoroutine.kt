package com.galleza.soulmatch.message

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cynorex.message.entity.ConversationEntity
import com.galleza.soulmatch.RelativeTimeFormatter
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.parseConversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * Binds one conversation row from its stored conversation: the peer's avatar and nick, the last
 * message's preview and time and the unread count; the peer's stored profile and show extras then
 * keep the row's user part up to date (ConversationUserBinder, ConversationSameProvinceBinder).
 */
internal class ConversationBindCoroutine(
    val holder: ConversationFragment.ConversationItemHolder,
    private val entity: ConversationEntity,
) {
    suspend operator fun invoke() {
        val bean = entity.rawString.parseConversation()
        val preview = bean.lastMsg.getDescriptor()
        withContext(Dispatchers.Main) {
            holder.conversationBean = bean
            val views = holder.itemBinding
            views.avatar.setAvatar(bean.contactUser.portrait, bean.contactUser.gender)
            views.name.text = bean.contactUser.nick
            holder.lastDisplayText = bean.contactUser.nick
            views.content.text = preview
            views.date.text = if (bean.lastMsg.createTime > 0) RelativeTimeFormatter.formatRelativeTime(Date(bean.lastMsg.createTime * 1000L)) else ""
            views.unread.visibility = if (entity.unread > 0) View.VISIBLE else View.INVISIBLE
            views.unread.text = if (entity.unread > 99) "..." else entity.unread.toString()
            val owner = holder.fragment.viewLifecycleOwner
            val users = UserRepository.getInstance(bean.userId)
            users.observeUserModel(owner, ConversationUserBinder(this@ConversationBindCoroutine))
            users.subscribeShowExtra(bean.userId, owner, ConversationSameProvinceBinder(bean, this@ConversationBindCoroutine))
        }
    }
}
