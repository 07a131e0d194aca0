package com.galleza.soulmatch.family.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.ManualViewModel

internal class ViewModelFactoryImpl : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; every request yields a ManualViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ManualViewModel() as T
    }
}
