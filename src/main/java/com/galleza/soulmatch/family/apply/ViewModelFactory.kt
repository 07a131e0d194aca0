/*
 * Creates the view model for the apply list.
 */
package com.galleza.soulmatch.family.apply

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.family.FamilyApplyViewModel

internal class ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns a FamilyApplyViewModel whatever modelClass is requested.
        return FamilyApplyViewModel() as T
    }

}
