/*
 * Resolves a ViewModelStore lazily, calling the owner producer anew on each invoke.
 */
package com.galleza.soulmatch.message

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 会话 Owner ViewModelStore 提供器。
 */
internal class ConversationOwnerStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
