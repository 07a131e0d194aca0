/*
 * Creates GroupGiftConfigViewModel instances for a ViewModelProvider, with one shared object
 * acting as the factory for every request.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.model.GroupGiftConfigViewModel

internal object GroupGiftConfigViewModelFactory : ViewModelProvider.Factory {
    /**
     * The factory ignores modelClass and always returns GroupGiftConfigViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = GroupGiftConfigViewModel() as T

}
