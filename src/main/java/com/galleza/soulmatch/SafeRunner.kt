/*
 * Runs whenTry and passes any Exception, though not other Throwables, to whenCatch, then always
 * runs whenFinally.
 */
package com.galleza.soulmatch

object SafeRunner {
    inline fun runCatching(
        whenCatch: (Exception) -> Unit = {},
        whenFinally: () -> Unit = {},
        whenTry: () -> Unit
    ) {
        try {
            whenTry.invoke()
        } catch (e: Exception) {
            whenCatch.invoke(e)
        } finally {
            whenFinally.invoke()
        }
    }
}
