/*
 * BaseModel response carrying a total count and a list of UserRelationship entries.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

data class FriendList(
    val total: Int,
    val users: List<UserRelationship>
) : BaseModel()
