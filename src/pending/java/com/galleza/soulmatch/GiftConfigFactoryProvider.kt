/*
 * Supplies a ViewModelFactory whose create returns a new GroupGiftConfigViewModel for any
 * requested class, cast to T.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.model.GroupGiftConfigViewModel

object GiftConfigFactoryProvider : Function0<ViewModelFactory> {

    override fun invoke(): ViewModelFactory {
        return object : ViewModelFactory {
            override fun <T: BaseViewModel?> create(modelClass: Class<T>): T {
                return GroupGiftConfigViewModel() as T
            }
        }
    }

}
