package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Pairs with ActivityViewModelStoreProvider to create activity-scoped ViewModels from this
 * fragment.
 */
class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
