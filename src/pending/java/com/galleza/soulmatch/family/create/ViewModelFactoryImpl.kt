package com.galleza.soulmatch.family.create

import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.BaseViewModel
import com.galleza.soulmatch.FamilyCreateViewModel

internal class ViewModelFactoryImpl : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; every request yields a FamilyCreateViewModel.
     */
    override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
        return FamilyCreateViewModel() as T
    }
}
