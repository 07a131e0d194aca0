/*
 * Handles a failed family-detail load by showing a message, then posting false to the shared
 * loading flag so the load no longer counts as in progress.
 */
package com.galleza.soulmatch.family.details

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.galleza.soulmatch.showDelayed

class FamilyDetailLoadErrorCallback(private val loadingLiveData: SettableLiveData<Boolean>) :
    Function1<ApiResult<FamilyDetailModel>, Unit> {
    /**
     * A null or blank errorMsg falls back to a fixed message.
     */
    override fun invoke(it: ApiResult<FamilyDetailModel>) {
        (it.errorMsg?.takeIf { msg -> msg.isNotBlank() } ?: "群组异常").showDelayed()
        loadingLiveData.postValue(false)
    }
}
