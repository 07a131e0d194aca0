/*
 * Renders an outgoing gift message. buildContent inflates the gift layout into the content frame
 * and caches the picture, name and count views. After the parent bind has run, bindMessage fills
 * those views from the parsed gift content. buildContent must run before bindMessage, because the
 * lateinit fields are only assigned there. Binding also clears the content background and sets the
 * time gap and the avatar margin from the message's header flag.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.ellipsizeWith
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class IMOutgoingGiftMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {

    lateinit var giftPic:SafetySimpleDraweeView
    lateinit var giftName:TextView
    lateinit var giftNum:TextView

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        View.inflate(content.context,R.layout.message_list_outgoing_gift,content)
        giftPic = content.findViewById(R.id.giftPic)
        giftName = content.findViewById(R.id.giftName)
        giftNum = content.findViewById(R.id.giftNum)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean,
                             actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message,actions)
        val gift = message.getParsedContent().giftContent
        val s = GiftResourceManager.getResourcePic(gift.resId)
        giftPic.setImageURI(s)
        giftName.text = gift.giftName.ellipsizeWith(6,"")
        giftNum.text = "x${gift.giftNum}"
        // This runs after super.bindMessage, so the transparent color replaces the bubble drawable
        // that the outgoing parent has just set.
        content.setBackgroundColor(0x00000000)

        //只有带 headerFlag 的消息才显示时间间隔
        dateSpace.visibility=if (!message.headerFlag ) View.GONE else View.VISIBLE

        // Each branch sets only one of the two margins, and the other keeps whatever value it held
        // from earlier binds of this recycled holder. ConstraintLayout applies goneTopMargin only
        // when the view the avatar's top is constrained to is GONE.
        val layoutParams = avatar.layoutParams as ConstraintLayout.LayoutParams
        if (message.headerFlag ){
            layoutParams.topMargin = 10.dpToPxInt()
        }else{
            layoutParams.goneTopMargin = 10.dpToPxInt()
        }
        return this
    }
}
