/*
 * Shows an incoming tease-gift message on top of the text message holder, using the status icon as
 * a clickable gift badge whose picture follows message.financialFlag. buildContent lets the parent
 * fill the content frame first, then reads the text and delete views again and sets the badge's
 * padding and start margin. bindMessage binds through the parent, then sets the listener, picks
 * the icon and makes status visible.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMIncomingTeaseGiftMessageViewHolder : IMIncomingTextMessageViewHolder {

    constructor(itemView: View) : super(itemView)

    override fun buildContent(content: FrameLayout) {
        // Nothing is inflated here, so the lookups below find these ids only if super.buildContent
        // placed them inside content.
        super.buildContent(content)
        text = content.findViewById(R.id.message_item_incoming_text)
        delete = content.findViewById(R.id.message_item_incoming_text_delete)

        status.setPadding(
            1.dpToPxInt(),
            1.dpToPxInt(),
            1.dpToPxInt(),
            1.dpToPxInt()
        )
        (status.layoutParams as ConstraintLayout.LayoutParams).marginStart = 7.dpToPxInt()
    }

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        val holder = super.bindMessage(message, actions)

        with(status){
            enableAccessibilityClick()
            setOnClickListener(TeaseGiftClickListener())
            setImageResource(
                when(message.financialFlag){
                    0 -> R.mipmap.icon_tease_gift_unread
                    1 -> R.mipmap.icon_tease_gift_read
                    else -> R.mipmap.icon_tease_gift_unreply
                }
            )
        }
        status.isVisible = true
        return holder
    }

    class TeaseGiftClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // A repeat tap reported by ImageUtil.isDoubleClick exits before any job is launched.
            if (ImageUtil.isDoubleClick(v)) return
            // The launched job does no work of its own
            val job = GlobalScope.launch(Dispatchers.Main) {

            }
            createOwnerLifecycleJob(job, v)
        }
    }
}
