/*
 * Clears the shared loading flag when a family-detail load yields no result at all.
 */
package com.galleza.soulmatch.family.details

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.family.bean.FamilyDetailModel

class FamilyDetailLoadNullCallback(private val loadingLiveData: SettableLiveData<Boolean>) :
    Function1<ApiResult<FamilyDetailModel>?, Unit> {
    override fun invoke(it: ApiResult<FamilyDetailModel>?) {
        // A non-null result leaves the flag untouched.
        if (it == null) {
            loadingLiveData.postValue(false)
        }
    }
}
