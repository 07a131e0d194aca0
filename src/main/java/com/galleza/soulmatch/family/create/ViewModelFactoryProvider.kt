/*
 * Supplies the factory when invoked, and each call returns a new ViewModelFactoryImpl instance.
 */
package com.galleza.soulmatch.family.create

import androidx.lifecycle.ViewModelProvider


internal object ViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ViewModelFactoryImpl()
    }
}
