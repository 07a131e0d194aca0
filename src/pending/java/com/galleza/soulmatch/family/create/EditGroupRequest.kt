/*
 * Sends the update request for an existing group, passing its family id together with the name,
 * portrait and description from the form.
 */
package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.ChatGroupApi
import com.galleza.soulmatch.family.http.ApiChatGroupEditParams

internal suspend fun editGroupRequest(
    api: ChatGroupApi,
    data: FamilyCreateOrEditActivity.FamilyCreate
) = api.updateGroup(
    ApiChatGroupEditParams(
        data.getFid(),
        data.getName(),
        data.getPortrait(),
        data.getDescription()
    )
)
