/*
 * Returns the hosting activity's ViewModelStore, so ViewModels are kept at activity scope rather
 * than fragment scope.
 */
package com.galleza.soulmatch.message

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * 会话 Activity ViewModelStore 提供器。
 */
internal class ConversationActivityStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    /**
     * Fails if called before the fragment is attached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
