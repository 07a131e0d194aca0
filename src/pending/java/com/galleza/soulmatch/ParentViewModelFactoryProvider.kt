/*
 * Supplies a ViewModel factory whose create always throws IllegalStateException, so building any
 * view model through it fails at once.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModelProvider

private object ParentViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModelBase> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }
}
