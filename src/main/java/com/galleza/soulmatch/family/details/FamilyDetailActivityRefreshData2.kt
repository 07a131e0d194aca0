/*
 * Saves fetched family details to FamilyRepository as an entity. A result with null data is
 * ignored, so the stored model stays unchanged.
 */
package com.galleza.soulmatch.family.details

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.FamilyRepository
import com.galleza.soulmatch.family.bean.FamilyDetailModel

internal object FamilyDetailActivityRefreshData2 : (ApiResult<FamilyDetailModel>) -> Unit {
    override fun invoke(result: ApiResult<FamilyDetailModel>) {
        result.data?.let {
            FamilyRepository.getInstance().saveModel(it.toEntity())
        }
    }
}
