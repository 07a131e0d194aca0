/*
 * Callback that receives a millisecond count on each tick.
 */
package com.galleza.soulmatch

interface TickListener {
    fun onTick(millis: Long)
}
