/*
 * Base for chat-message rows in a RecyclerView. The companion maps signed type codes to holder
 * classes, positive for outgoing and negative for incoming. A subclass fills the content frame in
 * buildContent. Each bindMessage then sets the date header, the tip or error line and the status
 * icon, and wires clicks to the caller's actions array, while unbindContent removes those
 * listeners. Overrides of both methods must call super.
 */
package com.galleza.soulmatch.adapter

import android.graphics.Color
import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.model.IMMessage
import com.galleza.soulmatch.util.DateFormatter
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.util.Date

abstract class IMMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ProguardKeep {

    companion object {
        const val TYPE_TEXT = 1  // 文字消息
        const val TYPE_IMAGE = 2 // 图片消息
        const val TYPE_VOICE = 4 // 语音消息
        const val TYPE_GIFT = 6  // 送礼消息

        /**
         * The negative of a code selects the incoming class, so 2 maps to
         * IMOutgoingImageMessageViewHolder and -2 to IMIncomingImageMessageViewHolder.
         */
        private val configs = SparseArray<ViewTypeConfig>().apply {
            put(TYPE_TEXT, ViewTypeConfig(TYPE_TEXT, IMOutgoingTextMessageViewHolder::class.java))
            put(-TYPE_TEXT, ViewTypeConfig(-TYPE_TEXT, IMIncomingTextMessageViewHolder::class.java))
            put(TYPE_IMAGE, ViewTypeConfig(TYPE_IMAGE, IMOutgoingImageMessageViewHolder::class.java))
            put(-TYPE_IMAGE, ViewTypeConfig(-TYPE_IMAGE, IMIncomingImageMessageViewHolder::class.java))
            put(TYPE_VOICE, ViewTypeConfig(TYPE_VOICE, IMOutgoingVoiceMessageViewHolder::class.java))
            put(-TYPE_VOICE, ViewTypeConfig(-TYPE_VOICE, IMIncomingVoiceMessageViewHolder::class.java))
            put(TYPE_GIFT, ViewTypeConfig(TYPE_GIFT, IMOutgoingGiftMessageViewHolder::class.java))
            put(-TYPE_GIFT, ViewTypeConfig(-TYPE_GIFT, IMIncomingGiftMessageViewHolder::class.java))
        }

        /**
         * Returns the shared array itself, so a change made by one caller is seen by every other
         * caller.
         */
        fun getConfig() = configs
    }

    private val formatter = DateFormatter()

    /**
     * These views are getters, not fields, so each read runs findViewById on the row again.
     */
    val date: TextView get() = itemView.findViewById(R.id.message_item_date)

    val avatar: SafetySimpleDraweeView get() = itemView.findViewById(R.id.message_item_avatar)

    val content: FrameLayout get() = itemView.findViewById(R.id.message_item_content)

    val error: TextView get() = itemView.findViewById(R.id.message_item_error)

    val status: ImageView get() = itemView.findViewById(R.id.message_item_status)

    abstract fun buildContent(content: FrameLayout)

    /**
     * Colors each non-empty word case-sensitively, searching from where the previous match began;
     * for tips "ab cd ab" and highlight ["cd", "ab"], "cd" is found at 3, the "ab" search starts
     * at 3, and only the "ab" at 6 is colored.
     */
    private fun buildSpannable(tips: String, highlight: Array<String>): CharSequence {
        if (highlight.isEmpty()) {
            return tips
        }

        val spannable = SpannableStringBuilder(tips)
        var start = 0
        var end: Int
        val colorId = Color.parseColor("#FFCB485C")

        for (value in highlight) {
            if (!TextUtils.isEmpty(value)) {
                val index = tips.indexOf(value, start, false)
                // words that don't occur in the remaining text are not highlighted
                if (index < 0) {
                    continue
                }
                // start moves to the match, not past it, so the next word may overlap this one.
                start = index
                end = start + value.length
                spannable.setSpan(ForegroundColorSpan(colorId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return spannable
    }

    /**
     * Fresh listeners that capture this message are set on every call, so a recycled row acts on
     * the message it now shows; returns this for chaining.
     */
    @CallSuper
    open fun bindMessage(message: IMMessage, actions: SparseArray<(IMMessage) -> Unit>): IMMessageViewHolder {
        if (message.headerFlag) {
            date.visibility = View.VISIBLE
            // timestamps longer than 10 digits are already in milliseconds
            if (message.create_time.toString().length > 10) {
                date.text = formatter.format(Date(message.create_time))
            } else {
                // A seconds value such as 1500000000 has 10 digits and is scaled to 1500000000000
                // ms.
                date.text = formatter.format(Date(message.create_time.times(1000)))
            }
        } else {
            date.visibility = View.GONE
            date.text = ""
        }

        // msg_error is nullable, and == true treats null like blank; when both are present, tips
        // win and only they get highlighting.
        val hasTips = message.contentRaw.tips.isNotBlank() || message.msg_error?.isNotBlank() == true

        if (hasTips) {
            error.visibility = View.VISIBLE
            error.text =
                    if (message.contentRaw.tips.isNotBlank())
                        buildSpannable(message.contentRaw.tips, message.contentRaw.highlight)
                    else
                        message.msg_error
        } else {
            error.visibility = View.GONE
            error.text = ""
        }

        // Only status 5 shows the status icon, whose click runs the action under key 2.
        if (message.status == 5) {
            status.visibility = View.VISIBLE
        } else {
            status.visibility = View.GONE
        }

        // actions needs entries for keys 1, 4, 16 and 2; a missing key yields null from the
        // SparseArray and that listener's invoke throws.
        avatar.setOnClickListener(AvatarClickListener(actions, message))
        content.setOnClickListener(ContentClickListener(actions, message))
        content.setOnLongClickListener(ContentLongClickListener(actions, message))
        status.setOnClickListener(StatusClickListener(actions, message))

        return this
    }

    open fun unbindMessage(message: IMMessage) {

    }

    @CallSuper
    open fun unbindContent() {
        avatar.setOnClickListener(null)
        content.setOnClickListener(null)
        content.setOnLongClickListener(null)
        status.setOnClickListener(null)
    }

    class AvatarClickListener(private val action: SparseArray<(IMMessage) -> Unit>,
                              private val data: IMMessage) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clicks that ImageUtil.isDoubleClick flags for this view are dropped; avatar taps run
            // key 1 and content taps run key 4.
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            action[1].invoke(data)
        }
    }

    class ContentClickListener(private val action: SparseArray<(IMMessage) -> Unit>,
                               private val data: IMMessage) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            action[4].invoke(data)
        }
    }

    class ContentLongClickListener(private val action: SparseArray<(IMMessage) -> Unit>,
                                   private val data: IMMessage) : View.OnLongClickListener {
        /**
         * Returning true consumes the long press, so the content's click listener does not also
         * fire; unlike the click listeners there is no double-click check.
         */
        override fun onLongClick(it: View?): Boolean {
            action[16].invoke(data)
            return true
        }
    }

    class StatusClickListener(private val action: SparseArray<(IMMessage) -> Unit>,
                              private val data: IMMessage) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            action[2].invoke(data)
        }
    }
}
