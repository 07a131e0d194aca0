/*
 * Collects text replacements and writes them into a SpannableStringBuilder only after every
 * accepted param has been highlighted. Each accepted param pairs its text with the ranges from
 * getRanges(), and onHighlight counts calls until the count reaches the number of accepted params.
 */
package com.galleza.soulmatch

import kotlin.Pair

import android.text.SpannableStringBuilder
import com.galleza.soulmatch.util.DefaultReplaceActionBean

class DefaultReplaceHandler : HighlightAction<DefaultReplaceActionBean>(DefaultReplaceActionBean::class.java, 2) {

    data class ReplaceData(var start: Int, var end: Int, val text: String)
    private var expectedCount: Int = 0
    private var matchCount: Int = 0
    private val replaceList = ArrayList<ReplaceData>()

    /**
     * Only params with non-null text are accepted, and each one raises the count that onHighlight
     * must reach.
     */
    override fun checkParams(param: DefaultReplaceActionBean): Boolean {
        param.text?.let {
            collectRanges(it)
            expectedCount++
            return true
        }
        return false
    }

    override suspend fun onHighlight(builder: SpannableStringBuilder, bean: DefaultReplaceActionBean, matches: List<Pair<Int, Int>>) {
        matchCount++
        if (matchCount == expectedCount) {
            applyReplacements(builder)
        }
    }

    private fun collectRanges(text: String) {
        getRanges()?.forEach {
            replaceList.add(ReplaceData(it.first, it.second, text))
        }
    }

    // 按 start 从大到小排序
    private class ReplaceDataComparator : Comparator<ReplaceData> {
        override fun compare(o: ReplaceData, other: ReplaceData) = other.start compareTo o.start
    }

    private fun applyReplacements(builder: SpannableStringBuilder) {
        // Replacing from the highest start down keeps lower offsets valid: with ranges 2..4 and
        // 8..10, replacing 2..4 first with longer text would shift the second range.
        replaceList.sortedWith(ReplaceDataComparator()).forEach {
            builder.replace(it.start, it.end, it.text)
        }
    }
}
