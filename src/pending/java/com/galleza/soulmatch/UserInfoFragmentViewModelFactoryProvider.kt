/*
 * Each call yields a factory whose create always throws IllegalStateException, whatever class is
 * requested.
 */
package com.galleza.soulmatch

object UserInfoFragmentViewModelFactoryProvider : () -> ViewModelFactory {

    override fun invoke(): ViewModelFactory = object : ViewModelFactory {

        override fun <T : BaseViewModel> create(modelClass: Class<T>): T = throw IllegalStateException("parentViewModel does not init")
    }
}
