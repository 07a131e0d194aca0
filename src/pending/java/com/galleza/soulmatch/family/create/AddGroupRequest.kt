/*
 * Sends the create-group request, building the add parameters from the form's name, portrait and
 * description, and returns whatever addGroup returns.
 */
package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.ChatGroupApi
import com.galleza.soulmatch.family.http.ApiChatGroupAddParams

internal suspend fun addGroupRequest(
    api: ChatGroupApi,
    data: FamilyCreateOrEditActivity.FamilyCreate
) = api.addGroup(
    ApiChatGroupAddParams(
        data.getName(),
        data.getPortrait(),
        data.getDescription()
    )
)
