/*
 * Returns the hosting activity's default ViewModel factory, read fresh on every call.
 */
package com.galleza.soulmatch.message

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * 会话 Activity ViewModelFactory 提供器。
 */
internal class ConversationActivityFactoryProvider(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    /**
     * Throws if the fragment is not yet attached to an activity.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
