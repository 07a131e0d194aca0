/*
 * Callback for a family-detail API result: a non-null payload is cached and the detail screen is
 * started for familyId.
 */
package com.galleza.soulmatch.family.details

import android.content.Context
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.FamilyRepository
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.family.bean.FamilyDetailModel

class FamilyDetailResultHandler(
    private val context: Context,
    private val familyId: Int,
    private val resultLiveData: SettableLiveData<Boolean>
) : (ApiResult<FamilyDetailModel>) -> Unit {
    override operator fun invoke(result: ApiResult<FamilyDetailModel>) {
        result.data?.let {
            FamilyRepository.getInstance().saveModel(it.toEntity())
            FamilyDetailActivity.Builder(context).start(familyId)
        }
        // Posted whether or not data was present, so true marks completion, not a loaded model.
        resultLiveData.postValue(true)
    }
}
