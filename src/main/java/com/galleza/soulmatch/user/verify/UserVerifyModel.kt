/*
 * Shared LiveData for the verification flow. The activity observes stage to choose the fragment: 1
 * pre-verify, 2 input, 3 ongoing.
 */
package com.galleza.soulmatch.user.verify

import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.base.BaseViewModel

class UserVerifyModel : BaseViewModel() {
    val portrait: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val verify: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val stage: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
}
