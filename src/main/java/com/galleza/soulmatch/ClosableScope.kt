/*
 * Wraps a coroutine context as a Closeable scope, so closing it cancels that context's job.
 */
package com.galleza.soulmatch

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ClosableScope(context: CoroutineContext) : CoroutineScope, Closeable {

	override val coroutineContext = context

	override fun close() {
        coroutineContext.cancel()
    }
}
