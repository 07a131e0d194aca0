package com.galleza.soulmatch.message

import com.galleza.soulmatch.ModelStore
import com.galleza.soulmatch.ModelStoreOwner

/**
 * 会话 Owner ViewModelStore 提供器。
 */
internal class ConversationOwnerStoreProvider(
    private val ownerProducer: () -> ModelStoreOwner,
) : () -> ModelStore {
    /**
     * The owner is produced again on each call and is not cached here.
     */
    override fun invoke(): ModelStore = ownerProducer().viewModelStore
}
