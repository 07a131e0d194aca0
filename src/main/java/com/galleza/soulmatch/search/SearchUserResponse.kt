/*
 * Holds the search reply as a total count, a start offset and the list of SearchUserItem entries,
 * each defaulting to zero or empty, on top of BaseModel.
 */
package com.galleza.soulmatch.search

import com.quavatro.ingkee.common.plugin.model.BaseModel

class SearchUserResponse(total: Int = 0, start: Int = 0, users: List<SearchUserItem> = emptyList()) : BaseModel() {

    val total: Int

    val start: Int

    val users: List<SearchUserItem>

    init {
        this.total = total
        this.start = start
        this.users = users

    }
}
