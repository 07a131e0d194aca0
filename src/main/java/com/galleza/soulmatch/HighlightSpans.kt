/*
 * Turns a string into styled text by building actions from each highlight bean and applying them
 * to one shared SpannableStringBuilder. For each bean, the primary actions are resolved first, and
 * its baseActions are tried only if that set fails. A bean whose two sets both fail adds nothing.
 * Each resolved group is then applied in ascending order of its highest priority. A
 * TimeoutException stops the work and returns the builder as styled so far.
 */
package com.galleza.soulmatch

import android.text.SpannableStringBuilder

import com.galleza.soulmatch.util.ActionBean
import com.galleza.soulmatch.util.HighlightBean

import java.util.concurrent.TimeoutException
import kotlin.Pair

private val DEFAULT_ACTION_LOOKUP: (String) -> HighlightAction<*>? = { name ->
    when (name) {
        "router" -> RouteLinkHighlighter()
        "img" -> AppHelpers.ImageHighlightAction()
        "color" -> DefaultColorActionHandler()
        "replace" -> DefaultReplaceHandler()
        else -> null
    }
}

/**
 * 按高亮配置解析动作，并按优先级依次应用到 Spannable 文本上。
 */
suspend fun applySpans(
    text: String?,
    highlights: List<HighlightBean>,
    actionLookup: (String) -> HighlightAction<*>? = DEFAULT_ACTION_LOOKUP
): CharSequence {
    val spannable = SpannableStringBuilder(text)

    try {
        val visualActions = mutableListOf<List<HighlightAction<*>>>()

        highlights.forEach { highlight ->
            val ranges = highlight.ranges?.toValidRanges() ?: listOf(-1 to -1)

            var actions: List<HighlightAction<*>>? = null
            val (actionsSuccess, actionsList) = resolveActions(highlight.actions, actionLookup, ranges)
            if (actionsSuccess) {
                actions = actionsList
            } else {
                val (baseActionsSuccess, baseActionsList) = resolveActions(
                    highlight.baseActions.orEmpty(),
                    actionLookup,
                    ranges
                )
                if (baseActionsSuccess) {
                    actions = baseActionsList
                }
            }

            if (actions != null) {
                visualActions.add(actions)
            }
        }

        if (visualActions.isEmpty()) {
            return spannable
        }

        // Sorting is ascending and stable, so groups with maxima 2 and 5 apply in that order and
        // the higher one goes last; an empty group counts as -1.
        val orderedActions = visualActions.sortedWith { first, second ->
            val firstMaxPriority = first.maxOfOrNull { it.getPriority() } ?: -1
            val secondMaxPriority = second.maxOfOrNull { it.getPriority() } ?: -1
            firstMaxPriority.compareTo(secondMaxPriority)
        }

        runActions(orderedActions) { action ->
            action.highlight(spannable)
        }
    } catch (e: TimeoutException) {
        return spannable
    }
    return spannable
}

/**
 * 将原始范围转换为左闭右开区间。
 */
private fun List<List<Int>>.toValidRanges(): List<Pair<Int, Int>> {
    val normalized = map { rangeTuple ->
        val isValid = rangeTuple.size > 1 && rangeTuple.isOrderedRange()
        if (isValid) {
            // Inclusive [3, 5] becomes 3 to 6.
            rangeTuple[0] to rangeTuple[1] + 1 // 右开区间
        } else {
            -1 to -1
        }
    }
    // Drops the (-1, -1) pairs that mark invalid or reversed tuples.
    return normalized.filter { it.first != -1 && it.second != -1 }
}

private fun List<Int>.isOrderedRange(): Boolean = this[0] <= this[1]

private fun resolveActions(
    actionBeans: List<ActionBean>,
    actionLookup: (String) -> HighlightAction<*>?,
    ranges: List<Pair<Int, Int>>
): Pair<Boolean, List<HighlightAction<*>>> {
    // An empty bean list passes this check and yields an empty successful group.
    if (!actionBeans.hasRequiredActions()) {
        return false to emptyList()
    }

    val actions = actionBeans.map { bean ->
        val action = actionLookup(bean.name)
        if (action == null) {
            // This returns from resolveActions itself, so one unknown name fails the whole set.
            return false to emptyList()
        }
        action.apply {
            setJsonParams(bean.param)
            setRanges(ranges)
        }
    }

    // 执行完需要所有 Action 成功
    actions.forEach { action ->
        if (!action.execute()) {
            return false to emptyList()
        }
    }
    return true to actions
}

private fun List<ActionBean>.hasRequiredActions(): Boolean {
    val names = map { it.name }
    val hasImg = names.contains("img")
    val hasColor = names.contains("color")
    val hasReplace = names.contains("replace")
    val hasRouter = names.contains("router")
    // "img" may not be combined with color, replace or router, so [img, color] fails while [color,
    // router] passes.
    return !hasImg || (!hasColor && !hasReplace && !hasRouter)
}

suspend fun runActions(
    actions: List<List<HighlightAction<*>>>,
    block: suspend (HighlightAction<*>) -> Unit
) {
    // Actions run one at a time, in group order and then in list order.
    actions.forEach { group ->
        group.forEach { visual ->
            block(visual)
        }
    }
}

/**
 * 判断字符区间是否合法且在文本长度范围内。
 */
fun SpannableStringBuilder.checkRange(range: Pair<Int, Int>): Boolean {
    val (start, end) = range
    if (end < start) {
        return false
    }
    // For length 10, (2, 10) passes, while (2, 11) and (-1, 3) fail.
    return start <= this.length && end <= this.length && start >= 0 && this.length >= 0
}
