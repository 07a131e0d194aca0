/*
 * Returns a new GiftTipsViewModel for any requested class, cast to that type.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.viewmodel.GiftTipsViewModel

class GiftTipsViewModelFactory : setAutoMirrored.XI_2 {
    override fun <T : jumpToCurrentState> K0(modelClass: Class<T>): T = GiftTipsViewModel(1002) as T
}
