/*
 * Shows text folded to a line limit with a clickable expand label, and switches to the full text
 * with a fold label when tapped. setExpandableText stores the settings and folds. setExpand resets
 * the text and line cap, then waits for the next layout so the measured width is known before
 * applyEllipsis clips the text and appends the styled label. Each click on the label calls
 * setExpand again with the opposite state.
 */
package com.quavatro.ingkee.common.widget.view

import com.galleza.soulmatch.formatLogMessage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.AppLog
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {


    /**
     * Full text restored before each re-clip.
     */
    private var originalText: String = ""
    private var ellipsize: String = ""
    /**
     * Lines shown when folded; -1 until configured.
     */
    private var lineLimit: Int = -1
    private var expandText: String = ""
    private var foldText: String = ""
    private var expanded = false

    fun setExpandableText(
        text: String,
        ellipsize: String = "...",
        limits: Int = 4,
        expand: String = "全文",
        fold: String = "收起"
    ) =
        synchronized(this) {
            setText(text)
            // A non-positive limit shows plain text and leaves the fold state unconfigured.
            if (limits <= 0) {
                return@synchronized
            }
            originalText = text
            this.ellipsize = ellipsize
            lineLimit = limits
            expandText = expand
            foldText = fold
            // Without a link movement method the ClickableSpan never receives taps.
            movementMethod = LinkMovementMethod.getInstance()
            // Hides the selection highlight that would flash on the label when tapped.
            highlightColor = Color.TRANSPARENT
            //fold
            setExpand(false)
        }

    fun setExpand(flag: Boolean) = synchronized(this) {
        expanded = flag
        if (flag) {
            this.maxLines = Int.MAX_VALUE
        } else {
            this.maxLines = lineLimit
        }
        // Restores the unclipped text so applyEllipsis measures the original, not an earlier clip.
        this.text = originalText
        // The width is only valid after layout; the listener removes itself so each setExpand
        // triggers a single pass.
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                applyEllipsis(this@ExpandableTextView)
            }
        })
    }

    /**
     * Appends the clickable expand/fold label; when folded, the text is clipped to the line limit first.
     */
    @SuppressLint("SetTextI18n")
    private fun applyEllipsis(view: TextView) {
        val text = view.text
        // Holds the label to append: the fold label when expanded, else the expand label.
        var expLen = if (expanded) foldText else expandText
        val ssb = if (expanded) {
            // Expanded shows the full text plus the fold label, with no ellipsis.
            SpannableString("$text$expLen")
        } else {
            // Wraps against the content width so line breaks match what the view draws.
            val maxWidth =
                view.measuredWidth - view.paddingStart - view.paddingEnd
            val layout = StaticLayout(
                text,
                view.paint,
                maxWidth,
                Layout.Alignment.ALIGN_NORMAL,
                view.lineSpacingMultiplier,
                view.lineSpacingExtra,
                false
            )
            val lineCount = layout.lineCount
            AppLog.debug(formatLogMessage("width=$maxWidth, lines=$lineCount"))
            // Text that already fits gets no label and stays as set.
            if (lineCount <= lineLimit) return
            // Leaves room for the ellipsis and the label. If the last allowed line ends at 80
            // and together they are 5 characters, the clip stops at 75.
            val end: Int =
                layout.getLineEnd(lineLimit - 1) - (ellipsize.length + expLen.length)
            val clip = text.subSequence(0, end)
            SpannableString("$clip$ellipsize$expLen")
        }
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Ignores rapid repeat taps so one gesture does not toggle twice.
                if (ImageUtil.isDoubleClick(widget)) return
                AppLog.debug(formatLogMessage("isExpanded=$expanded"))
                setExpand(!expanded)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF3475F2")
                ds.isUnderlineText = false
            }
        }, ssb.length - expLen.length, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = ssb
    }
}
