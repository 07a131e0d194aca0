/*
 * Function that accepts any value, null included, and does nothing.
 */
package com.galleza.soulmatch

object NoOpConsumer : (Any?) -> Unit {
    override fun invoke(value: Any?) {
    }
}
