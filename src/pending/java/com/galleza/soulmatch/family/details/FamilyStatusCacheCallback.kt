/*
 * Saves a loaded family detail into the family cache as an entity.
 */
package com.galleza.soulmatch.family.details

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.AppCache
import com.galleza.soulmatch.family.bean.FamilyDetailModel

object FamilyStatusCacheCallback : Function1<ApiResult<FamilyDetailModel>, Unit> {
    override fun invoke(it: ApiResult<FamilyDetailModel>) {
        // A result without data returns early, leaving the cache unchanged.
        val saveCache = it.data ?: return
        AppCache.familyCache().save(saveCache.toEntity())
    }
}
