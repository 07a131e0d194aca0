/*
 * Wraps a Kotlin lambda as a Runnable that invokes it on each run call.
 */
package com.galleza.soulmatch

class DeferredActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
