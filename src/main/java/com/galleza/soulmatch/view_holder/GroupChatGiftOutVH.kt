/*
 * Renders an outgoing group-chat gift message. bindContent inflates the gift layout into the
 * content frame and must run before bind, which fills it from the parsed gift content and the
 * receiver's profile. Taps on the gift body and on the avatar go back through the actions array
 * under keys 4 and 32. Each is run from a main-dispatcher coroutine whose job is passed to
 * createOwnerLifecycleJob with the tapped view.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.UserRepository
import androidx.lifecycle.Observer
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.observeUserOnce
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatGiftOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {

    private val giftPic: SafetySimpleDraweeView = itemView.findViewById(R.id.giftPic)

    private val giftName = itemView.findViewById<TextView>(R.id.giftName)

    private val giftNum = itemView.findViewById<TextView>(R.id.giftNum)

    private val giftAvatar = itemView.findViewById<SafetySimpleDraweeView>(R.id.giftAvatar)

    private val giftNick = itemView.findViewById<TextView>(R.id.giftNick)

    /**
     * A new listener is created on every bind, so it carries the message now shown in the row. A
     * tap that ImageUtil.isDoubleClick flags is dropped; otherwise the handler at key 4 gets the
     * message. A missing key does nothing, because the SparseArray lookup yields null.
     */
    class GiftClickListener(
            private val actions: SparseArray<(GroupChatBean) -> Unit>,
            private val message: GroupChatBean
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                actions[4]?.invoke(message)
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * Works like GiftClickListener but calls the handler stored at key 32.
     */
    class GiftAvatarClickListener(
            private val actions: SparseArray<(GroupChatBean) -> Unit>,
            private val message: GroupChatBean
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                actions[32]?.invoke(message)
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * Set only in bindContent, so reading it in bind before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var giftContent: View
    override fun bindContent(content: FrameLayout) {
        giftContent = View.inflate(itemView.context, R.layout.include_group_chat_outgoing_gift, content)
        val lp = content.layoutParams as ViewGroup.MarginLayoutParams
        // Keeps the start, end and bottom margins and replaces only the top with 15 dp in pixels.
        // The cast throws if the frame's params are not MarginLayoutParams.
        lp.setMargins(lp.marginStart, 15.dpToPxInt(), lp.marginEnd, lp.bottomMargin)
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        giftContent.enableAccessibilityClick()
        giftContent.setOnClickListener(GiftClickListener(actions, message))
        giftAvatar.enableAccessibilityClick()
        giftAvatar.setOnClickListener(GiftAvatarClickListener(actions, message))
        val gift = message.parseContent().giftContent
        // Turns the gift's resource id into an image URI for giftPic.
        val resId = GiftResourceManager.getResourcePic(gift.resId)
        giftPic.setImageURI(resId)
        giftName.text = gift.giftName
        // Shows the count as a suffix, for example giftNum 3 becomes "x3".
        giftNum.text = "x" + gift.giftNum
        // Looks up the receiver, not the sender, once under lifeOwner. A null wrapper or null user
        // leaves the avatar and nickname unchanged. Otherwise the nickname is shortened by
        // ellipsizeWith(6).
        UserRepository.getInstance(message.receiverId()).observeUserOnce(lifeOwner, object : Observer<UserModelWrapper> {
            override fun onChanged(it: UserModelWrapper?) {
                if (it != null) {
                    val u = it.user
                    if (u != null) {
                        giftAvatar.setImageURI(u.portrait)
                        giftNick.text = u.nick.ellipsizeWith(6)
                    }
                }
            }
        })
    }
}
