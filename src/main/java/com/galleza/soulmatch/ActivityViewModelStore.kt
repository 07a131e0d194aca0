/*
 * Returns the hosting activity's ViewModelStore on each call, so the fragment's ViewModels live at
 * activity scope.
 */
package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
