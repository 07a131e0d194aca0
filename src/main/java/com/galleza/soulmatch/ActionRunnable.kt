/*
 * Wraps a Kotlin lambda as a Runnable and discards its result.
 */
package com.galleza.soulmatch

class ActionRunnable(private val action :  () -> Any): Runnable {
    override fun run() {
        action()
    }
}
