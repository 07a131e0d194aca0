/*
 * Supplies a ViewModel factory whose create ignores the requested class and returns a new
 * BannerViewModel each call.
 */
package com.galleza.soulmatch.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.viewmodel.BannerViewModel

class BannerViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BannerViewModel() as T
    }
}
