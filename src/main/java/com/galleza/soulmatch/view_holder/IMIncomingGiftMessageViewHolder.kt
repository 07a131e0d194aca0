/*
 * Renders an incoming gift message. buildContent inflates the gift layout and caches its picture,
 * name and count views. bindMessage fills those views from the parsed giftContent, clears the
 * bubble background, and sets the date spacer and avatar top margin from headerFlag. bindMessage
 * reads the lateinit views, so buildContent must have run on this holder first, or an
 * UninitializedPropertyAccessException is thrown.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.soulmatch.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.ellipsizeWith
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class IMIncomingGiftMessageViewHolder(itemView: View):
    IMIncomingMessageViewHolder(itemView) {
    lateinit var giftPic: SafetySimpleDraweeView
    lateinit var giftName: TextView
    lateinit var giftNum: TextView

    @SuppressLint("SetTextI18n")
    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>,
    ): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val giftContent = message.getParsedContent().giftContent
        giftPic.setImageURI(GiftResourceManager.getResourcePic(giftContent.resId))
        giftName.text = giftContent.giftName.ellipsizeWith(6, "")
        // A gift count of 3 shows as "x3".
        giftNum.text = "x${giftContent.giftNum}"
        content.setBackgroundColor(Color.TRANSPARENT)
        dateSpace.visibility = if (message.headerFlag) View.VISIBLE else View.GONE
        (avatar.layoutParams as ConstraintLayout.LayoutParams).run {
            if (message.headerFlag) {
                topMargin = 10.dpToPxInt()
            } else {
                // ConstraintLayout uses goneTopMargin only while the view the avatar's top is
                // constrained to is GONE, unlike topMargin in the header case.
                goneTopMargin = 10.dpToPxInt()
            }
        }
        return this
    }

    override fun buildContent(content: FrameLayout) {
        content.setPadding(0,0,0,0)
        View.inflate(content.context,R.layout.message_list_incoming_gift,content)
        giftPic = content.findViewById(R.id.giftPic)
        giftName = content.findViewById(R.id.giftName)
        giftNum = content.findViewById(R.id.giftNum)
    }
}
