/*
 * Colors chosen text ranges of a SpannableStringBuilder with the bean's textColor once checkParams
 * has accepted that color string; onHighlight passes everything to applyColorSpans.
 */
package com.galleza.soulmatch

import kotlin.Pair

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.galleza.soulmatch.util.DefaultColorActionBean

class DefaultColorActionHandler : HighlightAction<DefaultColorActionBean>(
    DefaultColorActionBean::class.java, 0
) {
    override suspend fun onHighlight(
        content: SpannableStringBuilder,
        param: DefaultColorActionBean,
        ranges: List<Pair<Int, Int>>
    ) {
        applyColorSpans(content, param, ranges)
    }

    override fun checkParams(bean: DefaultColorActionBean): Boolean =
        hasValidColor(bean)

    fun hasValidColor(param: DefaultColorActionBean): Boolean {
        val colorCode = try {
            // Color.parseColor throws IllegalArgumentException for unparseable text, which maps to
            // 0, and a parsed fully transparent black such as "#00000000" is also 0, so both are
            // rejected.
            Color.parseColor(param.textColor)
        } catch (_: IllegalArgumentException) {
            0
        }
        return colorCode != 0
    }

    suspend fun applyColorSpans(
        content: SpannableStringBuilder,
        param: DefaultColorActionBean,
        ranges: List<Pair<Int, Int>>
    ) {
        // Each pair is (start, end) with end exclusive, and the color string is parsed again for
        // every range.
        ranges.forEach { (start, end) ->
            content.setSpan(
                ForegroundColorSpan(Color.parseColor(param.textColor)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
