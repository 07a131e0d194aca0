/*
 * Callback taking a time and a HealthStatus; its companion declares nothing.
 */
package com.galleza.soulmatch

interface HealthTicker {
        fun onTick(time: Long, status: HealthStatus)

    companion object SingletonHolder
}
