/*
 * Base RecyclerView view holder for one chat message row, plus a companion table that picks the
 * concrete holder class for each signed message type. bindMessage fills the parts every row
 * shares: the date header, the tip line under the bubble, the send-status icon and the click
 * handlers. Taps are passed back through the caller's actions SparseArray, keyed by powers of two.
 * The tip text is built by buildSpannable on Dispatchers.IO and then set on Dispatchers.Main.
 * Subclasses draw the bubble body through buildContent, and unbindContent removes the listeners
 * that bindMessage set.
 */
package com.galleza.soulmatch.view_holder

import android.content.Context
import android.media.AudioTrack
import android.graphics.Color
import android.text.AndroidCharacter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MessageViewHolderFactory
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RelativeTimeFormatter
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.LiveDataLifecycleHolder
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.loadImageSpan
import com.quavatro.ingkee.base.utils.ProguardKeep

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

abstract class IMMessageViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView),
        ProguardKeep {
    /**
     * Config is read by key; SparseArray.get returns null for a key that was never put, so a type
     * missing from this table has no factory.
     */
    companion object {
        // Positive keys are outgoing messages, negative keys incoming ones
        val Config = SparseArray<MessageViewHolderFactory>().apply {
            // One variable is reused for every pair below, so each put pair uses the value
            // assigned just above it. LINK, VIDEO_LINK and FEMALE_DATE reuse the text holders, and
            // LUCKY_BALL_VOICE reuses the voice holders.
            var type: Int
            type = MessageType.TEXT.value
            put(type, MessageViewHolderFactory(type, IMOutgoingTextMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingTextMessageViewHolder::class.java))

            type = MessageType.IMAGE.value
            put(type, MessageViewHolderFactory(type, IMOutgoingImageMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingImageMessageViewHolder::class.java))

            type = MessageType.VOICE.value
            put(type, MessageViewHolderFactory(type, IMOutgoingVoiceMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingVoiceMessageViewHolder::class.java))

            type = MessageType.GIFT.value
            put(type, MessageViewHolderFactory(type, IMOutgoingGiftMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingGiftMessageViewHolder::class.java))

            type = MessageType.LINK.value
            put(type, MessageViewHolderFactory(type, IMOutgoingTextMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingTextMessageViewHolder::class.java))

            type = MessageType.RED_PACKET.value
            put(type, MessageViewHolderFactory(type, IMOutgoingRedPacketMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingRedPacketMessageViewHolder::class.java))

            type = MessageType.TIPS.value
            put(type, MessageViewHolderFactory(type, IMOutgoingTipsMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMInComingTipsMessageViewHolder::class.java))

            type = MessageType.VIDEO_LINK.value
            put(type, MessageViewHolderFactory(type, IMOutgoingTextMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingTextMessageViewHolder::class.java))

            type = MessageType.TEASE_GIFT.value
            put(type, MessageViewHolderFactory(type, IMOutgoingTeaseGiftMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingTeaseGiftMessageViewHolder::class.java))

            type = MessageType.LUCK_GIFT.value
            put(type, MessageViewHolderFactory(type, IMOutgoingLuckGiftMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingLuckGiftMessageViewHolder::class.java))

            // PUSH_JUMP, PUSH_JUMP_PIC, LIGHT_GREET and INFO_CARD register only a negative key,
            // and GIFT_GUIDE only a positive one, so each has a holder for one direction only.
            type = MessageType.PUSH_JUMP.value
            put(-type, MessageViewHolderFactory(type, IMInComingPushJumpViewHolder::class.java))

            type = MessageType.PUSH_JUMP_PIC.value
            put(-type, MessageViewHolderFactory(type, IMInComingPushJumpPicViewHolder::class.java))

            type = MessageType.LIGHT_GREET.value
            put(-type, MessageViewHolderFactory(type, IMInComingLightGreetViewHolder::class.java))

            type = MessageType.EMOTION.value
            put(type, MessageViewHolderFactory(type, IMOutgoingEmotionMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingEmotionMessageViewHolder::class.java))

            type = MessageType.LUCKY_BALL_VOICE.value
            put(type, MessageViewHolderFactory(type, IMOutgoingVoiceMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingVoiceMessageViewHolder::class.java))

            type = MessageType.FEMALE_DATE.value
            put(type, MessageViewHolderFactory(type, IMOutgoingTextMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingTextMessageViewHolder::class.java))

            type = MessageType.INFO_CARD.value
            put(-type, MessageViewHolderFactory(-type, IMInfoCardMessageViewHolder::class.java))

            type = MessageType.GIFT_GUIDE.value
            put(type, MessageViewHolderFactory(type, IMGiftGuideMessageViewHolder::class.java))

            type = MessageType.H5_ACTIVITY.value
            put(type, MessageViewHolderFactory(type, IMOutgoingH5ActivityShareMessageViewHolder::class.java))
            put(-type, MessageViewHolderFactory(-type, IMIncomingH5ActivityShareMessageViewHolder::class.java))
        }

        /**
         * Source characters read only by decodeString, which indexes into them from its offset
         * argument.
         */
        private val encodedChars = charArrayOf('\u0993', '\u4ee5', '\u876b', '\udff5', '\u1463', '\u6ce4')

        private const val decodeKey = -3722182140164946051L

        // Decodes an obfuscated string stored in encodedChars
        private fun decodeString(length: Int, key: Char, offset: Int): String {
            // Each output char is the stored char at offset + i, XORed with i * decodeKey and with
            // key's code, then cut to 16 bits by toInt().toChar(). offset + length must stay
            // within the six stored chars, or the array read throws.
            val chars = CharArray(length)
            for (i in 0 until length) {
                chars[i] = (encodedChars[offset + i].code.toLong() xor (i.toLong() * decodeKey) xor key.code.toLong())
                        .toInt().toChar()
            }
            return String(chars)
        }
    }

    /**
     * When false, the tip line and status icon stay hidden, and content taps and long presses do
     * nothing. The avatar tap still fires.
     */
    var supportType: Boolean = true

    internal val lifeOwner = LiveDataLifecycleHolder(itemView)

    private val formatter = RelativeTimeFormatter

    val context: Context
        get() = itemView.context

    /**
     * Each view getter calls findViewById on every access; none of them caches the view.
     */
    val date: TextView
        get() = itemView.findViewById(R.id.message_item_date)

    val dateSpace: View
        get() = itemView.findViewById(R.id.messageItemSpace)

    val avatar: FramedAvatarViewOpt
        get() = itemView.findViewById(R.id.message_item_avatar)

    val content: FrameLayout
        get() = itemView.findViewById(R.id.message_item_content)

    val error: TextView
        get() = itemView.findViewById(R.id.message_item_error)

    val status: ImageView
        get() = itemView.findViewById(R.id.message_item_status)

    open fun onViewDetached(
            message: MessageBean
    ) {
    }

    open fun onViewAttached(
            message: MessageBean
    ) {
    }

    open fun unbindMessage(message: MessageBean) {}

    @Suppress(
            "UNCHECKED_CAST"
    )
    /**
     * Returns this so calls can be chained. actions is read by key: 1 for avatar, 2 for status, 4
     * for content tap, 16 for long press, and 32 to 512 for tip links. A missing key gives null,
     * and invoking it throws, so the caller must supply every key that can be reached.
     */
    open fun bindMessage(
            message: MessageBean,
            actions: SparseArray<(MessageBean) -> Unit>
    ): IMMessageViewHolder {
        // Reset before anything is bound, because a recycled holder may still carry work from its
        // previous message.
        lifeOwner.clearAll()

        if (message.headerFlag) {
            date.visibility = View.VISIBLE
            dateSpace.visibility = View.VISIBLE
            val time = message.createTime.toLong()
            // More than 10 digits is read as milliseconds, otherwise as seconds. A 10-digit value
            // is multiplied by 1000, while a 13-digit value is used as is.
            if (time.toString().length > 10) {
                date.text = formatter.formatDate(Date(time))
            } else {
                date.text = formatter.formatDate(Date(time * 1000L))
            }
        } else {
            date.visibility = View.GONE
            dateSpace.visibility = View.GONE
            // The text is cleared as well as hidden, so a recycled row never keeps the previous
            // header.
            date.text = ""
        }

        // getParsedContent is called again inside buildSpannable, so the tip is parsed twice per
        // bind.
        val tips = message.getParsedContent().tips
        if (tips.isNullOrBlank() || !supportType) {
            error.visibility = View.GONE
            error.text = ""
        } else {
            error.visibility = View.VISIBLE
            // The spannable is built off the main thread, and only the TextView writes switch to
            // Dispatchers.Main. LinkMovementMethod is what lets ClickableSpan receive taps. A
            // transparent highlight stops the pressed link from being shaded.
            GlobalScope.launch(Dispatchers.IO) {
                buildSpannable(
                        message, actions
                ).let { sequence ->
                    this.launch(Dispatchers.Main) {
                        error.text = sequence
                        error.movementMethod = LinkMovementMethod.getInstance()
                        error.highlightColor = Color.TRANSPARENT
                    }.createOwnerLifecycleJob(
                            itemView
                    )
                }
            }.createOwnerLifecycleJob(
                    itemView
            )
        }

        // Shows the status icon for a message whose status equals LOCAL_FAIL's ordinal, or whose
        // deleteFlag is 5, and only when supportType is true.
        if ((message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal || message.deleteFlag == 5) && supportType) {
            status.visibility = View.VISIBLE
        } else {
            status.visibility = View.GONE
        }

        avatar.enableAccessibilityClick()
        avatar.setOnClickListener {
                    // A tap that ImageUtil.isDoubleClick reports is dropped before any action
                    // runs. The same guard is used for content, status and link taps.
                    if (ImageUtil.isDoubleClick(
                                    it
                            )
                    ) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(
                            Dispatchers.Main
                    ) {
                        actions[1](
                                message
                        )
                    }.createOwnerLifecycleJob(
                            it
                    )
                }

        content.enableAccessibilityClick()
        content.setOnClickListener {
                    if (ImageUtil.isDoubleClick(
                                    it
                            )
                    ) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        if (supportType)
                            actions[4](
                                    message
                            )
                    }.createOwnerLifecycleJob(
                            it
                    )
                }

        // Returning true consumes the long press, so no normal click follows it. This happens even
        // when supportType is false and no action runs.
        content.setOnLongClickListener {
            GlobalScope.launch(
                    Dispatchers.Main
            ) {
                if (supportType)
                    actions[16](
                            message
                    )
            }.createOwnerLifecycleJob(
                    it
            )
            true
        }

        // The retry listener is set only for messages not flagged 5. With flag 5 the icon can be
        // visible while this bind attaches no listener to it.
        if (message.deleteFlag != 5 && supportType) {
            status.enableAccessibilityClick()
            status.setOnClickListener {
                        if (ImageUtil.isDoubleClick(
                                        it
                                )
                        ) {
                            return@setOnClickListener
                        }
                        GlobalScope.launch(
                                Dispatchers.Main
                        ) {
                            actions[2](
                                    message
                            )
                        }.createOwnerLifecycleJob(
                                it
                        )
                    }
        }

        // The listener removes itself on the first detach before calling onViewDetached.
        // onViewAttached runs on every attach until then.
        itemView.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewDetachedFromWindow(v: View) {
                        itemView.removeOnAttachStateChangeListener(
                                this
                        )
                        onViewDetached(
                                message
                        )
                    }

                    override fun onViewAttachedToWindow(v: View) {
                        onViewAttached(
                                message
                        )
                    }
                }
        )

        return this
    }

    /**
     * Clears exactly the four listeners that bindMessage sets. The tip TextView's movement method
     * and text are left in place.
     */
    open fun unbindContent() {
        avatar.setOnClickListener(
                null
        )

        content.setOnClickListener(
                null
        )

        content.setOnLongClickListener(
                null
        )

        status.setOnClickListener(
                null
        )
    }

    private suspend fun buildSpannable(
            message: MessageBean,
            actions: SparseArray<(MessageBean) -> Unit>
    ): CharSequence {
        // Every field read here comes from one parse of the message content.
        val content = message.getParsedContent()

        val highlights = content.highlight
        val tips = content.tips
        val links = content.links
        val tipsImg = content.tipsImg
        val tipsContent = content.tipsContent

        // A non-blank tipsContent takes priority, and the other tip fields are then ignored. If
        // applySpans runs past 300 ms, withTimeout throws TimeoutCancellationException, and the
        // launching coroutine ends without setting any text.
        if (tipsContent.content.isNotBlank()) {
            return withTimeout(300) {
                applySpans(
                        tipsContent.content,
                        tipsContent.highlights)
            }
        }

        val builder = SpannableStringBuilder()
        if (tipsImg.isNullOrBlank().not()) {
            // A non-null image span is put on the literal "[img]" followed by a space. Highlight
            // positions are therefore searched in text that includes this prefix.
            loadImageSpan(tipsImg, 20.dpToPxInt())
                    ?.let {
                        builder.append("[img]", it, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE)
                                .append(" ")
                    }
        }
        builder.append(tips)

        // With no highlights, the plain tip, plus any image, is returned unstyled.
        if (highlights.isEmpty()) {
            return builder
        }

        // Plain highlights get highlightColor. Highlights that carry a link get linkColor through
        // the ClickableSpan below.
        val highlightColor = Color.parseColor("#FFFF5972")
        val linkColor = Color.parseColor("#FFDB8CFD")

        var index: Int = 0
        // Links are paired with highlights by position only when both lists have the same size.
        // Otherwise every highlight is treated as unlinked.
        val allowLink: Boolean = highlights.size == links.size

        highlights.forEachIndexed { idx, item ->
            if (!TextUtils.isEmpty(item)) {
                // Each search starts at the previous match's start, not its end, so highlights
                // must appear in order. In "tap here or there" with highlights here and there,
                // "here" matches at 4 and "there" is found from 4 at 12. A miss sets index to -1,
                // and the next search then starts from 0.
                index = builder.indexOf(item, index)
                if (index >= 0) {
                    val start = index
                    val end = index + item.length
                    val linkItem = if (allowLink) links[idx] else ""
                    // A null or blank link at this position gives plain color only.
                    if (linkItem.isNullOrBlank()) {
                        builder.setSpan(
                                ForegroundColorSpan(highlightColor),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        object : ClickableSpan() {

                            override fun onClick(widget: View) {
                                if (ImageUtil.isDoubleClick(
                                                widget
                                        )
                                ) {
                                    return
                                }

                                // extractPname reads a name from the link, and the when block maps
                                // known names to action keys. Names not listed fall through to
                                // opening the link.
                                val rm = RouterComponent
                                val pname = rm.extractPname(
                                        linkItem!!
                                )
                                var handled = true

                                when (pname) {
                                    // Compares pname with a string that decodeString computes on
                                    // every click from platform-call arguments. A match calls
                                    // actions[256].
                                    decodeString(
                                            54 - AndroidCharacter.getMirror('0').code,
                                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2544).toChar(),
                                            AudioTrack.getMaxVolume().let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } - 1
                                    ).intern() -> {
                                        actions[256](
                                                message
                                        )
                                    }

                                    "goTaskCenter" -> {
                                        actions[512](
                                                message
                                        )
                                    }

                                    "inviteVerify" -> {
                                        actions[64](
                                                message
                                        )
                                    }

                                    "videocall" -> {
                                        actions[128](
                                                message
                                        )
                                    }

                                    "call" -> {
                                        actions[32](
                                                message
                                        )
                                    }

                                    else -> {
                                        handled = false
                                    }
                                }

                                // Unmatched names open the whole link from the application
                                // context, passing false as the third argument.
                                if (!handled) {
                                    rm.openLinkFromApp(
                                            GlobalContext.getApplication(),
                                            linkItem!!,
                                            false
                                    )
                                }
                            }

                            /**
                             * Draws the link in linkColor with no underline, replacing the default
                             * link styling.
                             */
                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = linkColor
                                ds.isUnderlineText = false
                            }
                        }.let {
                            builder.setSpan(
                                    it,
                                    start,
                                    end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            }
        }

        return builder
    }

    /**
     * bindMessage does not call this, so the bubble body is built only when a subclass or caller
     * invokes it with the content frame.
     */
    abstract fun buildContent(
            content: FrameLayout
    )
}
