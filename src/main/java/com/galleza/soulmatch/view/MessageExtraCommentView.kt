/*
 * Lays out comment lines as a vertical stack of small, centered grey TextViews. setTextList first
 * replaces all children with one view per plain string, then adds one view per highlighted entry.
 * Highlighted text is built on the IO dispatcher and applied on the main thread later. Because
 * every view is added at once, rows keep input order even though the highlighted ones fill in
 * afterwards.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.soulmatch.CharHighlight
import com.galleza.soulmatch.R
import com.galleza.soulmatch.applySpans
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class MessageExtraCommentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun setTextList(textList: List<String>, highlightList: List<CharHighlight>) {
        // Clearing first makes a repeated call replace the rows rather than append to them.
        removeAllViews()
        for (item in textList) {
            createCommentTextView().also {
                it.text = item
                addView(it)
            }
        }
        for (item in highlightList) {
            val (content, highlights) = item
            createCommentTextView().also { tv ->
                // Build the highlighted text off the main thread, then apply it on the main thread
                GlobalScope.launch(Dispatchers.IO) {
                    // If applySpans takes longer than 300 ms, withTimeout throws and cancels this
                    // coroutine, and that row keeps empty text.
                    val big = withTimeout(300L) {
                        applySpans(content, highlights)
                    }
                    launch(Dispatchers.Main) {
                        tv.text = big
                        // LinkMovementMethod makes clickable spans in the built text respond to
                        // taps.
                        tv.movementMethod = LinkMovementMethod.getInstance()
                    }.createOwnerLifecycleJob(this@MessageExtraCommentView)
                }
            }.also {
                // The row is added right away, before its text arrives, so it keeps its place in
                // the list.
                addView(it)
            }
        }
    }

    fun createCommentTextView() = TextView(context).apply {
        textSize = 12f
        setTextColor(ContextCompat.getColor(context, R.color.soul_match_fort_color_999))
        gravity = Gravity.CENTER
        // The 14 dp top padding spaces each row from the one above it.
        setPadding(0, 14.dpToPxInt(), 0, 0)
    }
}
