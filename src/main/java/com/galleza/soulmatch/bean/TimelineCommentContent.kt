/*
 * Holds a comment's text and an optional reply target, and turns them into display text. When the
 * target has a positive uid and a non-blank nick, getContent and getName build a span whose
 * "@nick" part is tinted and clickable and opens that user's profile through the given activity.
 * Otherwise they return plain text. Parcel writing and reading use one order: the text, then a 1/0
 * flag, then the reply's own fields only when the flag is 1.
 */
package com.galleza.soulmatch.bean

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.ellipsizeWith
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineCommentContent(
    val text: String,
    val reply: TimelineCommentReply? = TimelineCommentReply()
) : ProguardKeep, Parcelable {

    /**
     * Both checks are needed, so the default reply (uid 0, empty nick) counts as no reply and
     * renders as plain text.
     */
    private val isReply: Boolean
        get() = (reply?.uid ?: 0) > 0 && !reply?.nick.isNullOrBlank()

    /**
     * Passes the text through ellipsizeWith with a limit of 50 and ignores the reply entirely.
     */
    val contentLimit: String
        get() = text.ellipsizeWith(50)

    fun getContent(activity: BaseActivity? = null): CharSequence {
        return if (isReply) {
            // Example: nick "Alice" and text "hi" give "回复@Alice：hi", and only "@Alice" is
            // clickable.
            replaySpannable("回复", text = "@${(reply?.nick).orEmpty().ellipsizeWith(8)}", surf = "：$text", activity = activity)
        } else text
    }

    fun getName(pref: String, activity: BaseActivity? = null): CharSequence {
        // The name is passed through ellipsizeWith(8) in both branches, and the reply branch adds
        // no trailing text.
        return if (isReply) replaySpannable(pref.ellipsizeWith(8) + "回复", text = "@${(reply?.nick).orEmpty().ellipsizeWith(8)}", surf = "", activity = activity) else pref.ellipsizeWith(8)
    }

    private fun replaySpannable(pref: String, text: String, surf: String, activity: BaseActivity? = null): CharSequence {
        return SpannableStringBuilder().apply {
            append(pref)
            append(text, object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Returns early when ImageUtil.isDoubleClick reports this tap on the widget.
                    if (ImageUtil.isDoubleClick(widget)) return
                    // With the default null activity, the span is still coloured but does nothing
                    // when tapped.
                    activity?.let {
                        UserInfoActivity.Builder(it, reply?.uid ?: 0).start()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#FFC98DF9")
                    // Turns off the usual link underline, so only the colour marks the nick.
                    ds.isUnderlineText = false
                }
            }, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(surf)
        }
    }

    companion object CREATOR : Parcelable.Creator<TimelineCommentContent> {
        override fun createFromParcel(parcel: Parcel): TimelineCommentContent {
            return parcel.readFromParcel()
        }

        override fun newArray(size: Int): Array<TimelineCommentContent?> {
            return arrayOfNulls(size)
        }

        /**
         * A 0 flag gives a null reply here, not the default empty reply.
         */
        private fun Parcel.readFromParcel(): TimelineCommentContent {
            return TimelineCommentContent(
                readString(),
                if (readInt() != 0) TimelineCommentReply.CREATOR.createFromParcel(this) else null
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        reply?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

}
