/*
 * Same no-op function as NoOpConsumer, as a separate singleton.
 */
package com.galleza.soulmatch

object NoOpConsumer2 : (Any?) -> Unit {
    override fun invoke(value: Any?) {
    }
}
