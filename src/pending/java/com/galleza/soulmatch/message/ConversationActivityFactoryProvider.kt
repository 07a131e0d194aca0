package com.galleza.soulmatch.message

import androidx.fragment.app.Fragment
import com.galleza.soulmatch.ModelProvider.ViewModelFactory

/**
 * 会话 Activity ViewModelFactory 提供器。
 */
internal class ConversationActivityFactoryProvider(
    private val fragment: Fragment,
) : () -> ViewModelFactory {
    /**
     * Uses the host activity's default factory; throws if called before the fragment is attached.
     */
    override fun invoke(): ViewModelFactory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
