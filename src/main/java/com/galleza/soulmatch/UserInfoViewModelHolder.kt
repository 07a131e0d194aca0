/*
 * Lets a component hand its UserInfoViewModel to others through one property.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.viewmodel.UserInfoViewModel

interface UserInfoViewModelHolder {
    val userInfoViewModel: UserInfoViewModel
}
