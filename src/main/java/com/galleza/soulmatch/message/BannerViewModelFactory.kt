package com.galleza.soulmatch.message

import com.galleza.soulmatch.jumpToCurrentState
import com.galleza.soulmatch.setAutoMirrored
import com.galleza.soulmatch.viewmodel.BannerViewModel

class BannerViewModelFactory : setAutoMirrored.XI_2 {
    override fun <T : jumpToCurrentState> K0(modelClass: Class<T>): T {
        return BannerViewModel() as T
    }
}
