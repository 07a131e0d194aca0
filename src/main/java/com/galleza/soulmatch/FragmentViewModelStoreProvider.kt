package com.galleza.soulmatch

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class FragmentViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {

    /**
     * The owner is resolved again on every invoke rather than captured once.
     */
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
