/*
 * Holds one page of friend entries with a total and a start offset; users may be null.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.quavatro.ingkee.common.plugin.model.BaseModel

class FriendResponse(
    val total: Int = 0,
    val start: Int = 0,
    val users: List<FriendItem>? = null
) : BaseModel()
