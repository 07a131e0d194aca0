/*
 * A singleton function object returning a fresh BannerViewModelFactory each time it is invoked.
 */
package com.galleza.soulmatch.message

import androidx.lifecycle.ViewModelProvider

object BannerViewModelProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return BannerViewModelFactory()
    }
}
