package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Supplies the hosting activity's ViewModelStore, so ViewModels are shared across its fragments.
 */
class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Throws IllegalStateException if the fragment is not attached when invoked.
        return fragment.requireActivity().viewModelStore
    }
}
