package com.galleza.soulmatch.message

import androidx.fragment.app.Fragment
import com.galleza.soulmatch.ModelStore

/**
 * 会话 Activity ViewModelStore 提供器。
 */
internal class ConversationActivityStoreProvider(
    private val fragment: Fragment,
) : () -> ModelStore {
    /**
     * Resolved again on each call; requireActivity throws if the fragment is not attached.
     */
    override fun invoke(): ModelStore = fragment.requireActivity().viewModelStore
}
