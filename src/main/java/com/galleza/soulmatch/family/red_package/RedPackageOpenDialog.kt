/*
 * Shows a group red packet as a bottom dialog. launch builds and shows it. onContentCreated fills
 * the sender and greeting from the chat message, wires the open and close buttons, and loads the
 * packet's detail. open sends the request built by scrollToTopAndHighlight. Whether it succeeds or
 * fails, open then loads the detail again, so the dialog always ends on the server's current
 * state. show pushes that state to onContent and then redraws the button, the status line and the
 * list of draws.
 */
package com.galleza.soulmatch.family.red_package

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ChatGroupRedPackService
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatRedPackContent
import com.galleza.soulmatch.family.http.ApiChatGroupOpenRedPackParam
import com.galleza.soulmatch.family.http.ApiChatGroupRedPackInfoBean
import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.showDelayed
import com.galleza.soulmatch.view.BottomBaseDialog

/**
 * A family red packet (message of the group liveId): its greeting and state, an open button
 * while it can still be opened by this user, and who opened how much. Each time the packet's
 * state is read, onContent hears it, so the message in the chat shows it too.
 */
class RedPackageOpenDialog(
    activity: FragmentActivity,
    private val liveId: Int,
    private val message: GroupChatBean,
    private val onContent: (GroupChatRedPackContent) -> Unit
) : BottomBaseDialog(activity) {

    companion object {
        fun launch(activity: FragmentActivity, liveId: Int, message: GroupChatBean, onContent: (GroupChatRedPackContent) -> Unit) {
            RedPackageOpenDialog(activity, liveId, message, onContent).show()
        }
    }

    override fun onContentCreated(layout: FrameLayout) {
        View.inflate(layout.context, R.layout.dialog_red_package_open, layout)
        layout.findViewById<TextView>(R.id.redPackageOpenSender).text = message.sendUser.nick
        layout.findViewById<TextView>(R.id.redPackageOpenContent).text = message.parseContent().redPackContent.content
        // Each tap sends its own request; nothing here blocks repeated taps while one is pending.
        layout.findViewById<View>(R.id.redPackageOpen).setOnClickListener { open() }
        layout.findViewById<View>(R.id.redPackageOpenClose).setOnClickListener { dismiss() }
        loadDetail()
    }

    private fun open() {
        launchRequestForFragment(ChatGroupRedPackService::class.java,
            { scrollToTopAndHighlight(ApiChatGroupOpenRedPackParam(liveId, message.msgId)) },
            { loadDetail() },
            { (it.errorMsg?.takeIf { msg -> msg.isNotBlank() } ?: "领取红包失败").showDelayed(); loadDetail() })
    }

    private fun loadDetail() {
        launchRequestForFragment(ChatGroupRedPackService::class.java,
            { showDrawerMenu(ApiChatGroupOpenRedPackParam(liveId, message.msgId)) },
            { result -> result.data?.let { show(it) } })
    }

    private fun show(info: ApiChatGroupRedPackInfoBean) {
        // onContent runs before the view check, so the chat message is updated even if the
        // dialog's view is already gone.
        onContent(info.redPackContent)
        val root = view ?: return
        val content = info.redPackContent
        root.findViewById<View>(R.id.redPackageOpen).visibility =
            if (!content.hasGet() && !content.isEmpty() && !content.isPastDue()) View.VISIBLE else View.GONE
        // The order decides the text. Example: a packet this user received that is now empty still
        // shows the amount received, because hasGet is checked first.
        root.findViewById<TextView>(R.id.redPackageOpenStatus).text = when {
            content.hasGet() -> "你抢到了${content.earnGolds}金币"
            content.isEmpty() -> "红包已被领完"
            content.isPastDue() -> "红包已过期"
            else -> ""
        }
        root.findViewById<TextView>(R.id.redPackageOpenDesc).text = info.recDesc
        val list = root.findViewById<LinearLayout>(R.id.redPackageOpenList)
        // Old rows are removed first, so each reload rebuilds the list instead of adding
        // duplicates.
        list.removeAllViews()
        for (draw in info.drawList) {
            list.addView(TextView(root.context).apply {
                // Each row joins nick, golds and time with two spaces, adding a marker only for
                // the best draw.
                text = "${draw.user.nick}  ${draw.earnGolds}金币  ${draw.recTime}" + if (draw.isBestDraw) "  手气最佳" else ""
            })
        }
    }
}
