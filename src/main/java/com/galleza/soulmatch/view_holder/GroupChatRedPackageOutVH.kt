/*
 * Renders an outgoing red-package message in group chat, using the same layout and display rules
 * as the incoming holder. bindContent inflates the layout into the content frame and sets its top
 * margin to 20dp. bind fills the text, label, dim level and icon from the parsed message. It then
 * attaches an OutClickListener that runs the action stored under key 64 on the main dispatcher.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.ellipsizeWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.text.isBlank

class GroupChatRedPackageOutVH(itemView: View) :
    GroupChatOutGoingViewHolder(itemView) {
    private val content: TextView = itemView.findViewById(R.id.redPackageContent)
    private val status: TextView = itemView.findViewById(R.id.redPackageStatus)
    private val img: ImageView = itemView.findViewById(R.id.redPackageImg)
    /**
     * bindContent sets this to the content frame, which View.inflate returns when given a root;
     * before that it is null and the alpha is left untouched.
     */
    private var rootView: View? = null


    class OutClickListener(
         val actions: SparseArray<(GroupChatBean) -> Unit>,
         val message: GroupChatBean
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // A tap that ImageUtil.isDoubleClick flags stops here, so no coroutine is launched.
            if (ImageUtil.isDoubleClick(view)) return

            (GlobalScope.launch(Dispatchers.Main) {
                // 64 is the key of the red package click action
                val action = actions[64]
                action?.invoke(
                    message
                )
            }).createOwnerLifecycleJob(view)
        }
    }

    override fun bindContent(content: FrameLayout) {
        // Passing content as the root attaches the inflated layout to it immediately.
        rootView = View.inflate(
            itemView.context,
            R.layout.include_group_chat_red_package,
            content
        )

        val params = content.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            params.marginStart,
            20.dpToPxInt(),
            params.marginEnd,
            params.bottomMargin
        )
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> (Unit)>) {
        super.bind(message, actions)
         enableAccessibilityClick(itemView)
        itemView.setOnClickListener(
            OutClickListener(
                actions,
                message
            )
        )
        val redData =
            message.parseContent().redPackContent
        content.text =
            redData.content.ellipsizeWith(9)
        // A package the user has got always shows the label, even when statusContent is blank.
        if (redData.statusContent.isBlank() && !redData.hasGet()) {
            status.visibility = View.GONE
            rootView?.alpha = 1f
        } else {
            status.visibility = View.VISIBLE
            // The flags are checked in the order isEmpty, hasGet, isPastDue; a non-blank
            // statusContent with none of these set shows an empty label.
            status.text = when {
                redData.isEmpty() -> "已被领完"
                redData.hasGet() -> "已领取"
                redData.isPastDue() -> "已过期"
                else -> ""
            }
            rootView?.alpha = 0.5f
        }
        img.setImageResource(
            when (redData.hasGet() || redData.isEmpty()) {
                true -> R.mipmap.ic_red_package_open
                else -> R.mipmap.ic_red_package_unopen
            }
        )

    }


}
