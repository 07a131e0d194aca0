/*
 * Adapts a lambda to Runnable, discarding its result on each run.
 */
package com.galleza.soulmatch

internal class LambdaRunnable(private val action: () -> Any) : Runnable {

    override fun run() {
        action()
    }
}
