/*
 * Response to the uid search, holding total, start and the users list; each field defaults to zero
 * or empty.
 */
package com.galleza.soulmatch.discover

import com.quavatro.ingkee.common.plugin.model.BaseModel

class SearchUserWithUidResponse(
    val total: Int = 0,
    val start: Int = 0,
    val users: List<SearchUserItem> = emptyList()
) : BaseModel()
