/*
 * Looks up a ViewModelStore lazily: each invoke calls the owner producer again and returns that
 * owner's store.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }

}
