package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.BaseViewModel
import com.galleza.soulmatch.FamilyCreateViewModel
import com.galleza.soulmatch.ModelProvider

internal class ViewModelFactoryImpl : ModelProvider.ViewModelFactory {
    /**
     * modelClass is ignored; every request yields a FamilyCreateViewModel.
     */
    override fun <T : BaseViewModel> create(modelClass: Class<T>): T {
        return FamilyCreateViewModel() as T
    }
}
