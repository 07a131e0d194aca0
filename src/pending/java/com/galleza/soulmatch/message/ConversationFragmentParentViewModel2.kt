package com.galleza.soulmatch.message

import com.galleza.soulmatch.ModelProvider

internal object ConversationFragmentParentViewModel2 : () -> ModelProvider.ViewModelFactory {
    /**
     * Each call builds a new factory that only throws when used.
     */
    override fun invoke(): ModelProvider.ViewModelFactory = ConversationFragmentParentViewModelFactory()
}
