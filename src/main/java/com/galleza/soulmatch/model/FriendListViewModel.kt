/*
 * Exposes a friend list of the given type for the logged-in user. A UserFriendGlue keyed by the
 * login uid does the loading, and the observer registered in init posts each result into result.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.LifecycleOwner
import com.galleza.soulmatch.LiveDataGlue
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.UserFriendGlue
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.repository.user.UserFriendWrapper

class FriendListViewModel(lifeOwner: LifecycleOwner, type: Int) : BaseViewModel() {
    private val glue = UserFriendGlue(UserManager.ins().loginUid, lifeOwner)
    /**
     * Both lambdas call the same glue load with the type, and only refresh sets isRefresh.
     */
    val refresh: () -> Unit = { glue.load(type, isRefresh = true) }
    val loadMore: () -> Unit = { glue.load(type) }
    val result = SettableLiveData<UserFriendWrapper>()

    init {
        glue.observe(type, object : LiveDataGlue<UserFriendWrapper>() {
            override fun postResult(data: UserFriendWrapper) {
                result.postValue(data)
            }
        })
    }
}
