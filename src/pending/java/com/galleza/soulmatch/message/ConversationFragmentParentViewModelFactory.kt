package com.galleza.soulmatch.message

import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.ViewModelBase

class ConversationFragmentParentViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModelBase> create(modelClass: Class<T>): T {
        // Every call throws. Reaching this means the parent view model was requested before it was
        // set up.
        throw IllegalStateException("parentViewModel does not init")
    }
}
