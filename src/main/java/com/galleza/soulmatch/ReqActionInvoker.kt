/*
 * Suspending extension that calls the receiver with value and returns its result.
 */
package com.galleza.soulmatch

suspend fun (suspend (Any?) -> Any?).invokeReqAction(value: Any?): Any? {
    return invoke(value)
}
