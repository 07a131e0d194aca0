/*
 * Extension that delegates to fetchFamilyGroupInfo with the same family id.
 */
package com.galleza.soulmatch

suspend fun ChatGroupFamilyService.fetchFamilyGroupInfoOnResume(familyId: Int) = fetchFamilyGroupInfo(familyId)
