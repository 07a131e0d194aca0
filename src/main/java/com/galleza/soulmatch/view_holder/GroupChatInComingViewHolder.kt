/*
 * Binds an incoming group chat message into a shared row layout, and subclasses fill the message
 * body area. The constructor inflates the incoming layout into the item view and passes its
 * content frame to bindContent. Each bind then fills the sender's nick, avatar, medals and age
 * badge, and routes avatar and failed-status taps to the caller's action table. It also shows
 * optional tips text, which is upgraded to a clickable span off the main thread, and a date
 * header. lifeOwner is reset at the start of every bind, so work from an earlier message is not
 * tied to the current one.
 */
package com.galleza.soulmatch.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.galleza.soulmatch.RelativeTimeFormatter
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.LiveDataLifecycleHolder
import com.galleza.soulmatch.actionResolver
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.calculateAge
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.parseBirthday
import com.galleza.soulmatch.trimSpecial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.Date

abstract class GroupChatInComingViewHolder(itemView: View) : GroupChatInOutViewHolder(itemView) {

    /**
     * This init block comes before the property initializers on purpose, because Kotlin runs them
     * in declaration order. The findViewById lookups below only work once the layout has been
     * inflated here.
     */
    init {
        (itemView as? ViewGroup)?.apply {
            View.inflate(context, R.layout.group_chat_incoming, this)
            bindContent(findViewById(R.id.groupChatContent))
        }
    }

    val chatContent: FrameLayout = itemView.findViewById(R.id.groupChatContent)
    private val tips: TextView = itemView.findViewById(R.id.groupChatError)
    private val status: ImageView = itemView.findViewById(R.id.groupChatStatus)
    private val nick: TextView = itemView.findViewById(R.id.groupChatNick)
    private val date: TextView = itemView.findViewById(R.id.groupChatDate)
    private val genderAndAge: TextView = itemView.findViewById(R.id.groupChatGenderAndAge)
    private val medal: ImageView = itemView.findViewById(R.id.groupChatMedal)
    private val vipMedal: ImageView = itemView.findViewById(R.id.groupChatVipMedal)
    private val avatar: FramedAvatarViewOpt = itemView.findViewById(R.id.groupChatAvatar)
    private val formatter = RelativeTimeFormatter
    /**
     * Work that must end with the current binding is tied to this holder, such as the tips span
     * job below.
     */
    internal val lifeOwner = LiveDataLifecycleHolder(itemView)
    /**
     * Kept as a field so subclasses can read the sender's VIP state from the last bind.
     */
    internal var isVip: Boolean = false

    override fun bind(
            message: GroupChatBean,
            actions: SparseArray<(GroupChatBean) -> Unit>
    ) {
        super.bind(message, actions)

        // Reset before this bind attaches a new tips job, because the holder is reused for other
        // messages.
        lifeOwner.clearAll()

        val sendUser = message.sendUser

        nick.text = sendUser.nick.trimSpecial()
        avatar.setAvatar(sendUser.portrait, sendUser.gender)
        avatar.setFrame(sendUser.dyFrameUrl, sendUser.stFrameUrl)
        medal.isVisible = sendUser.authentication == 1
        vipMedal.isVisible = sendUser.isVip()

        val ageBlank = sendUser.birth.isBlank()
        val ageLength = sendUser.birth.length
        // A birth value that is blank or shorter than 10 characters is not parsed, and 18 is shown
        // instead.
        val age = if (ageBlank || ageLength < 10) 18 else {
            sendUser.birth.parseBirthday().calculateAge()
        }
        genderAndAge.text = age.toString()
        // Any gender other than 1, including unknown values, gets the female background.
        if (sendUser.gender != 1) {
            genderAndAge.setBackgroundResource(R.mipmap.icon_group_chat_gender_female)
        } else {
            genderAndAge.setBackgroundResource(R.mipmap.icon_group_chat_gender_male)
        }

        isVip = sendUser.isVip()

        // Action keys: 1 avatar click, 16 avatar long click, 2 failed-status click
        avatar.enableAccessibilityClick()
        avatar.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                actions[1]?.invoke(message)
            }.createOwnerLifecycleJob(it)
        }
        // Returns true through apply, so the long press is consumed and does not also fire the
        // click.
        avatar.setOnLongClickListener {
            true.apply {
                GlobalScope.launch(Dispatchers.Main) {
                    actions[16]?.invoke(message)
                }.createOwnerLifecycleJob(it)
            }
        }

        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            status.isVisible = true
            status.enableAccessibilityClick()
            status.setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    actions[2]?.invoke(message)
                }.createOwnerLifecycleJob(it)
            }
        } else {
            // Invisible rather than gone, so the row keeps the status icon's space and does not
            // shift between sent and failed messages.
            status.isInvisible = true
        }

        val tipsContent = message.parseContent().tipsContent

        // When the content is blank, the tips view is removed from the layout entirely.
        if (tipsContent.content.isBlank()) {
            tips.isGone = true
        } else {
            tips.isVisible = true
            tips.text = tipsContent.content
            GlobalScope
                    .launch(Dispatchers.Default) {
                        // If span building exceeds 300 ms, withTimeout throws and cancels this
                        // coroutine, so the plain tips text set above stays.
                        val spannable = withTimeout(300) {
                            applySpans(tipsContent.content, tipsContent.highlights, actionResolver)
                        }
                        // The text is set on the main thread, as a child of the background job, so
                        // cancelling that job also drops this update.
                        launch(Dispatchers.Main) {
                            tips.text = spannable
                            tips.movementMethod = LinkMovementMethod.getInstance()
                        }
                    }
                    .createOwnerLifecycleJob(lifeOwner)
        }

        if (message.headerFlag) {
            date.isVisible = true
            val createTime = message.createTime
            // createTime may be given in milliseconds or in seconds
            if (createTime.toString().length > 10) {
                date.text = formatter.formatDate(Date(createTime.toLong()))
            } else {
                date.text = formatter.formatDate(Date(createTime * 1000L))
            }
        } else {
            date.isGone = true
            // The text is cleared so a reused row shows no date from a previous message.
            date.text = ""
        }

    }

    /**
     * Called once from init with the inflated content frame, before this class's view fields are
     * assigned, so implementations must not use them here.
     */
    abstract fun bindContent(content: FrameLayout)
}
