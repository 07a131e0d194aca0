/*
 * Computes elapsed progress from a start time. For example, start 1000, time 1500 and duration
 * 1000 give 0.5; values above 1 count as complete.
 */
package com.galleza.soulmatch

class ProgressTracker(private val startTime: Long) {
    fun isAfterStart(time: Long) = time > startTime
    fun isComplete(time: Long, duration: Long) = progress(time, duration) > 1f
    fun progress(time: Long, duration: Long) = ((time - startTime) / duration.toFloat())
}
