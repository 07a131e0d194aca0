package com.galleza.soulmatch

// Swallows the exception without handling it.
object ExceptionIgnorer : (Exception) -> Unit {
    /**
     * Any handler using this lets failures pass with no log or trace.
     */
    override fun invoke(it: Exception) {}
}
