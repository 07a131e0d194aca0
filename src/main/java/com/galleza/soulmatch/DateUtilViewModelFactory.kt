/*
 * Ignores the requested class and always returns a new DateUtilViewModel, cast unchecked to T.
 */
package com.galleza.soulmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.viewmodel.DateUtilViewModel

internal class DateUtilViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DateUtilViewModel() as T
    }
}
