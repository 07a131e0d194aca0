package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The login state as LiveData: 1 after each login, -1 after each logout, as UserManager tells
 * them. It holds no value until the first login or logout of the process.
 */
object LoginStateMonitor {
    const val LOGGED_IN = 1
    const val LOGGED_OUT = -1

    private val loginState = MutableLiveData<Int?>()

    init {
        UserManager.getInstance().addListener(object : LoginStateListener {
            override fun afterLogin() {
                loginState.postValue(LOGGED_IN)
            }

            override fun afterLogout() {
                loginState.postValue(LOGGED_OUT)
            }
        })
    }

    fun getLoginState(): LiveData<Int?> = loginState
}
