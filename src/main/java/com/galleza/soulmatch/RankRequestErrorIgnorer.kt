/*
 * Exception handler that discards any exception it receives, doing nothing.
 */
package com.galleza.soulmatch

internal object RankRequestErrorIgnorer : (Exception) -> Unit { override fun invoke(it: Exception) {} }
