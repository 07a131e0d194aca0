/*
 * Returns the very fragment it was built with, on every call, as an owner producer.
 */
package com.galleza.soulmatch.message

import androidx.fragment.app.Fragment

/**
 * 会话 Fragment Owner 提供器。
 */
internal class ConversationFragmentOwnerProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
