/*
 * Holds one page of user search results with the searched word and the flags first and more; every
 * argument has a default, so SearchResult() gives an empty list with first true and more false.
 */
package com.galleza.soulmatch.search

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

class SearchResult(
    list: List<UserModel> = emptyList(),
    first: Boolean = true,
    more: Boolean = false,
    word: String = ""
) : ProguardKeep {

    val list: List<UserModel>

    val first: Boolean

    val more: Boolean

    val word: String

    init {
        this.list = list
        this.first = first
        this.more = more
        this.word = word

    }
}
