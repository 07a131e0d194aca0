/*
 * Turns each progress call into an overall percentage on the loading dialog by adding the growth
 * in soFar to a running total held in shared refs.
 */
package com.galleza.soulmatch

import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Ref

private class TotalListener( private val outer: PostTimeline5,private val totalSum:Ref.LongRef,
    private val lastSum:Ref.LongRef,
    private val totalLength:Long
) : Function4<Long, Long, Float, Long, Unit> {

    override fun invoke(soFar: Long, sum: Long, p: Float, t: Long) {
        totalSum.element += (soFar - lastSum.element)
        // For totalLength 200 and soFar 50 then 100, the total reaches 50 then 100, which gives
        // 25% then 50%.
        val fl = totalSum.element * 100L / totalLength
        lastSum.element = soFar
        outer.loading.setPercentage(fl.toInt().coerceAtMost(100))
    }
}
