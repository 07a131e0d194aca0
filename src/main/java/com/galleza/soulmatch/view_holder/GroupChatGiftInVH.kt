/*
 * Shows an incoming group chat message that carries a gift, with the gift's picture, name and
 * count plus the avatar and nickname of a looked-up user. bindContent inflates the gift layout
 * into the shared content frame, and bind then fills it and sets the click handlers. Taps on the
 * gift bubble or the avatar skip repeats caught by ImageUtil.isDoubleClick, then run an action
 * from the actions array on the main dispatcher.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.observeUserOnce
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.repository.user.UserModelWrapper
import androidx.lifecycle.Observer
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatGiftInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
    /**
     * Assigned only in bindContent, but bind reads it, so bindContent must run first or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var giftContent: View
    private val giftPic: SafetySimpleDraweeView = itemView.findViewById(R.id.giftPic)
    private val giftName: TextView = itemView.findViewById(R.id.giftName)
    private val giftNum: TextView = itemView.findViewById(R.id.giftNum)

    private val giftAvatar: SafetySimpleDraweeView = itemView.findViewById(R.id.giftAvatar)
    private val giftNick: TextView = itemView.findViewById(R.id.giftNick)

    @SuppressLint("SetTextI18n")
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        giftContent.enableAccessibilityClick()
        giftContent.setOnClickListener(GiftContentClickListener(actions, message))
        giftAvatar.enableAccessibilityClick()
        giftAvatar.setOnClickListener { v ->

            if (ImageUtil.isDoubleClick(v)) {
                return@setOnClickListener
            }

            // The avatar click runs the action registered under key 32
            GlobalScope.launch(context = Dispatchers.Main) {
                actions[32]?.invoke(message)
            }.createOwnerLifecycleJob(v)
        }


        // The parsed content supplies the gift's resource id, name and count.
        val giftInfo = message.parseContent().giftContent

        giftPic.setImageURI(GiftResourceManager.getResourcePic(giftInfo.resId))
        giftName.text = giftInfo.giftName
        // A giftNum of 3 shows as "x3".
        giftNum.text = "x${giftInfo.giftNum}"

        // The user is looked up by receiverId; if the wrapper or its user is null, the avatar and
        // nick are left as they were.
        UserRepository.getInstance(message.receiverId()).observeUserOnce(lifeOwner, Observer<UserModelWrapper> { wrapper ->
            wrapper?.user?.run user@{
                giftAvatar.setImageURI(portrait)
                giftNick.text = nick.ellipsizeWith(6)
            }
        })
    }

    override fun bindContent(content: FrameLayout) {
        // View.inflate with a non-null root attaches the layout and returns that root, so
        // giftContent is the content frame itself and the bubble click covers the whole frame.
        giftContent = View.inflate(itemView.context, R.layout.include_group_chat_incoming_gift, content)
        (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Only the top margin changes, to 15dp; the cast throws if content's layout params are
            // not MarginLayoutParams.
            setMargins(marginStart, 15.dpToPxInt(), marginEnd, bottomMargin)
        }
    }

    /**
     * A new listener is built on each bind, so it always holds the message bound last.
     */
    private class GiftContentClickListener(
            private val actions: SparseArray<(GroupChatBean) -> Unit>,
            private val message: GroupChatBean
    ) : View.OnClickListener {
        override fun onClick(v: View) {

            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            // The gift bubble click runs the action registered under key 4
            GlobalScope.launch(context = Dispatchers.Main) {
                actions[4]?.invoke(message)
            }.createOwnerLifecycleJob(v)
        }

    }
}
