package com.galleza.soulmatch

/**
 * Its factory always throws IllegalStateException on create, for every model class.
 */
private object ParentViewModelFactoryProvider : () -> ModelProvider.Factory {
    override fun invoke(): ModelProvider.Factory {
        return object : ModelProvider.Factory {
            override fun <T : ViewModelBase> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }
}
