/*
 * Wraps one family-info fetch for a fixed familyId as a suspend function object that takes the
 * FamilyApiService to call.
 */
package com.galleza.soulmatch.family.details

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.FamilyApiService
import com.galleza.soulmatch.family.bean.FamilyDetailModel

class FamilyInfoRequest(
    private val familyId: Int
) {
    suspend operator fun invoke(icon: FamilyApiService): ApiResult<FamilyDetailModel> {
        return icon.fetchFamilyInfo(familyId)
    }
}
