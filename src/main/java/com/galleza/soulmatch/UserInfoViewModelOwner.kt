package com.galleza.soulmatch

import com.galleza.soulmatch.viewmodel.UserInfoViewModel

/** A screen that holds the profile's view model, which its pages share. */
interface UserInfoViewModelOwner {
    fun getUserInfoViewModel(): UserInfoViewModel
}
