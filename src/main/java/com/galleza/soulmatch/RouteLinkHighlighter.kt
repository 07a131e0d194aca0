/*
 * Highlight action for route-link beans. It accepts a bean only if its links give a non-blank
 * pname, then marks each given text range as a tappable LinkClickSpan.
 */
package com.galleza.soulmatch

import kotlin.Pair

import android.text.Spannable
import android.text.SpannableStringBuilder
import com.galleza.soulmatch.util.ActionParamBean
import com.galleza.soulmatch.util.DefaultRouteActionBean

class RouteLinkHighlighter : HighlightAction<DefaultRouteActionBean>(DefaultRouteActionBean::class.java, 0) {
    override fun checkParams(bean: DefaultRouteActionBean): Boolean {
        return isRouteLink(bean)
    }

    override suspend fun onHighlight(
        builder: SpannableStringBuilder,
        bean: DefaultRouteActionBean,
        list: List<Pair<Int, Int>>
    ) {
        applyLinkSpans(builder, bean, list)
    }

    fun isRouteLink(param: DefaultRouteActionBean): Boolean {
        return RouterComponent.extractPname(param.links).isNotBlank()
    }

    suspend fun applyLinkSpans(
        builder: SpannableStringBuilder,
        bean: DefaultRouteActionBean,
        list: List<Pair<Int, Int>>
    ) {
        // In each pair, first is the start and second is the end. Every range gets its own span
        // over the same bean, and the exclusive bounds keep text inserted at either edge out of
        // the link.
        list.forEach {
            builder.setSpan(LinkClickSpan(builder, bean), it.first, it.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
