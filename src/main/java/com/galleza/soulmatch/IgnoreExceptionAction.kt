/*
 * Exception handler that accepts any exception and does nothing with it.
 */
package com.galleza.soulmatch

object IgnoreExceptionAction : (Exception) -> Unit {

    override fun invoke(p1: Exception) {
        // ignore
    }

}
