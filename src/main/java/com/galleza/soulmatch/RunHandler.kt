/*
 * Invokes the given handler at once and drops whatever it returns.
 */
package com.galleza.soulmatch

val runHandler: (handler: () -> Any?) -> Unit = { handler ->
    handler()
}
