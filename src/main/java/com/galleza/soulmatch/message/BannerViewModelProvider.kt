package com.galleza.soulmatch.message

import com.galleza.soulmatch.setAutoMirrored

object BannerViewModelProvider : () -> setAutoMirrored.XI_2 {
    override fun invoke(): setAutoMirrored.XI_2 {
        return BannerViewModelFactory()
    }
}
