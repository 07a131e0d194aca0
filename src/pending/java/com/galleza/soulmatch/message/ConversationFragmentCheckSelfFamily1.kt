/*
 * Suspend lambda that fetches family group info from a FamilyChatGroupApi.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.FamilyChatGroupApi

internal val checkSelfFamilyGroup: suspend (FamilyChatGroupApi) -> Any? = { api ->
    api.fetchFamilyGroupInfo()
}
