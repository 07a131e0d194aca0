/*
 * Exposes the service's family-group-info fetch as an extension that passes familyId through
 * unchanged.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo

suspend fun ChatGroupFamilyService.loadFamilyGroupInfo(
  familyId: Int
): ApiResult<ApiChatGroupFamilyGroupInfo> = fetchFamilyGroupInfo(familyId)
