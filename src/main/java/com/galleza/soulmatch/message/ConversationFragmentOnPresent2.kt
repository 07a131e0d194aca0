package com.galleza.soulmatch.message

internal object ConversationFragmentOnPresent2 : (Exception) -> Unit {
    /**
     * Failures are dropped. Nothing is shown or retried.
     */
    override fun invoke(exception: Exception) {
    }
}
