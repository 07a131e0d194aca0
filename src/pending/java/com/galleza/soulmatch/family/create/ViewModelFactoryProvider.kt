package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.ModelProvider

internal object ViewModelFactoryProvider : () -> ModelProvider.ViewModelFactory {
    /**
     * Each call builds a new factory; no instance is shared.
     */
    override fun invoke(): ModelProvider.ViewModelFactory {
        return ViewModelFactoryImpl()
    }
}
