/*
 * Groups actions, optional base actions and ranges, each range a list of integers.
 */
package com.galleza.soulmatch.util

import com.quavatro.ingkee.base.utils.ProguardKeep

data class HighlightBean(val actions: List<ActionBean> = emptyList(),
                         val baseActions: List<ActionBean>? = null,
                         val ranges: List<List<Int>>) : ProguardKeep
