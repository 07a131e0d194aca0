/*
 * Binds one outgoing group-chat row: the sender header (avatar, nick, age badge, medals) from the
 * user repository, a retry marker for failed sends, optional tips text styled in the background,
 * and a date header. The init block inflates the shared layout and hands its content frame to the
 * subclass before the views are looked up. Each bind first clears lifeOwner, so observers and jobs
 * from the message that previously used the reused views are released before new ones are
 * registered. Clicks are routed through the passed actions array, using key 8 for the avatar and
 * key 2 for the status icon.
 */
package com.galleza.soulmatch.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.RelativeTimeFormatter
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.LiveDataLifecycleHolder
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.calculateAge
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.ellipsizeWith
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.actionResolver
import com.galleza.soulmatch.observeUserOnce
import com.galleza.soulmatch.parseBirthday
import com.galleza.soulmatch.repository.user.UserModelWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.Date

/**
 * Subclasses supply only the message body through bindContent, while the header, status, tips and
 * date are handled here.
 */
abstract class GroupChatOutGoingViewHolder(itemView: View) : GroupChatInOutViewHolder(itemView) {
    /**
     * Starts false and is set only inside the user observer, so it holds the VIP flag of the last
     * user that was delivered.
     */
    internal var isVip = false
    internal val avatar: FramedAvatarViewOpt
    val chatContent: FrameLayout
    internal val nick: TextView
    internal val genderAndAge: TextView
    internal val tips: TextView
    internal val medal: ImageView
    internal val vipMedal: ImageView
    /**
     * Holds the user LiveData and the coroutine jobs started for the current row, keyed to
     * itemView.
     */
    internal val lifeOwner: LiveDataLifecycleHolder
    private val status: ImageView
    private val date: TextView
    private val formatter: RelativeTimeFormatter

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)

        // The holder is reused across messages, so whatever the previous bind registered must be
        // dropped before this message's user is observed.
        lifeOwner.clearAll()
        val user: LiveData<UserModelWrapper> =
            UserRepository.getInstance().observeUserOnce(lifeOwner,
                object : Observer<UserModelWrapper> {
                    override fun onChanged(data: UserModelWrapper?) {
                        // A null wrapper or a null user returns early and leaves the header views
                        // as they are.
                        val user = data?.user ?: return
                        user.let {
                            nick.text = it.nick.ellipsizeWith()
                            avatar.setAvatar(it.portrait, it.gender)
                            avatar.setFrame(it.dyFrameUrl, it.stFrameUrl)
                            avatar.enableAccessibilityClick()
                            avatar.setOnClickListener {
                                // A repeated tap is ignored; otherwise action key 8 receives the
                                // bound message, and the job is tied to the clicked view.
                                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                                GlobalScope.launch(Dispatchers.Main) {
                                    actions[8]?.invoke(message)
                                }.createOwnerLifecycleJob(it)
                            }
                            medal.visibility = if (it.authentication) View.VISIBLE else View.GONE
                            vipMedal.visibility = if (it.isVip) View.VISIBLE else View.GONE
                            genderAndAge.text =
                                if (it.birth.isNotBlank() && it.birth.length >= 10) {
                                    it.birth.parseBirthday().calculateAge().toString()
                                } else "18"
                            // Only gender 1 gets the male background; every other value, including
                            // 0, gets the female one.
                            genderAndAge.setBackgroundResource(
                                if (it.gender != 1) R.mipmap.icon_group_chat_gender_female
                                else R.mipmap.icon_group_chat_gender_male
                            )
                            isVip = it.isVip
                        }
                    }

                }
            )
        lifeOwner.putLiveData("user", user)


        // Only the LOCAL_FAIL ordinal shows the tappable status icon, which fires action key 2.
        // Other states use INVISIBLE rather than GONE, so the icon's space stays reserved.
        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            status.visibility = View.VISIBLE
            status.enableAccessibilityClick()
            status.setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    actions[2]?.invoke(message)
                }.createOwnerLifecycleJob(it)
            }
        } else {
            status.visibility = View.INVISIBLE
        }

        message.parseContent().tipsContent.also { tipsContent ->
            if (tipsContent.content.isBlank()) {
                tips.visibility = View.GONE
            } else {
                tips.visibility = View.VISIBLE
                tips.text = tipsContent.content
                // Spans are built off the main thread within 300 ms. On timeout withTimeout
                // throws, so the plain tips text set above stays. The job is tied to lifeOwner.
                GlobalScope.launch(Dispatchers.Default) {
                    val text = withTimeout(300) {
                        applySpans(
                            tipsContent.content, tipsContent.highlights,
                            actionResolver
                        )
                    }
                    // This child launch belongs to the outer job, so cancelling through lifeOwner
                    // also stops it; the views are touched only on Main.
                    launch(Dispatchers.Main) {
                        tips.text = text
                        tips.movementMethod = LinkMovementMethod.getInstance()
                    }

                }.createOwnerLifecycleJob(lifeOwner)
            }
        }

        if (message.headerFlag) {
            date.visibility = View.VISIBLE
            // createTime may be in milliseconds or in seconds
            message.createTime.also {
                // The digit count picks the unit: 1700000000000 has 13 digits and is used as
                // milliseconds, while 1700000000 has 10 digits and is multiplied by 1000.
                if (it.toString().length > 10) {
                    date.text = formatter.formatDate(Date(it.toLong()))
                } else {
                    date.text = formatter.formatDate(Date(it * 1000L))
                }
            }
        } else {
            date.visibility = View.GONE
            // Cleared so that a reused holder keeps no stale date while it is hidden.
            date.text = ""
        }

    }

    /**
     * bindContent runs here, during superclass construction, so a subclass's own property
     * initializers have not run yet when it is called.
     */
    init {
        (itemView as? ViewGroup)?.let {
            View.inflate(it.context, R.layout.group_chat_outgoing, it)
            bindContent(it.findViewById(R.id.groupChatContent))
        }
        chatContent = itemView.findViewById(R.id.groupChatContent)
        tips = itemView.findViewById(R.id.groupChatError)
        status = itemView.findViewById(R.id.groupChatStatus)
        nick = itemView.findViewById(R.id.groupChatNickname)
        date = itemView.findViewById(R.id.groupChatDate)
        genderAndAge = itemView.findViewById(R.id.gender_age)
        medal = itemView.findViewById(R.id.medal)
        vipMedal = itemView.findViewById(R.id.groupChatVipMedal)
        avatar = itemView.findViewById(R.id.groupChatAvatar)
        formatter = RelativeTimeFormatter
        lifeOwner = LiveDataLifecycleHolder(itemView)
    }

    /**
     * Called once from init with the inflated content frame. Nothing is inflated when itemView is
     * not a ViewGroup.
     */
    abstract fun bindContent(content: FrameLayout)
}
