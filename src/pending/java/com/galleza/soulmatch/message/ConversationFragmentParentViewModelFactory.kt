package com.galleza.soulmatch.message

import com.galleza.soulmatch.ModelProvider
import com.galleza.soulmatch.ViewModelBase

class ConversationFragmentParentViewModelFactory : ModelProvider.ViewModelFactory {

    override fun <T : ViewModelBase> create(modelClass: Class<T>): T {
        // Every call throws. Reaching this means the parent view model was requested before it was
        // set up.
        throw IllegalStateException("parentViewModel does not init")
    }
}
