package com.galleza.soulmatch

import com.galleza.soulmatch.model.GroupChatViewModel

object GroupChatViewModelFactoryProvider : () -> ModelProvider.ViewModelFactory {
    override fun invoke(): ModelProvider.ViewModelFactory {
        return object : ModelProvider.ViewModelFactory {
            /**
             * modelClass is ignored. Any requested type gets a GroupChatViewModel, so another
             * class fails when the result is used.
             */
            override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return GroupChatViewModel() as T
            }
        }
    }
}
