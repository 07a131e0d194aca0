/*
 * Failure callback that takes a Throwable and does nothing with it.
 */
package com.galleza.soulmatch.message

internal object ConversationFragmentCheckSelfFamily3 : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
    }
}
