/*
 * Supplies a factory object whose K0 ignores the requested class and always returns a new
 * BannerViewModel, cast unchecked to the caller's type.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.viewmodel.BannerViewModel

internal object BannerViewModelFactoryProvider : () -> setAutoMirrored.XI_2 {
    override fun invoke(): setAutoMirrored.XI_2 {
        return object : setAutoMirrored.XI_2 {
            @Suppress("UNCHECKED_CAST")
            override fun <T : jumpToCurrentState> K0(modelClass: Class<T>): T {
                return BannerViewModel() as T
            }
        }
    }
}
