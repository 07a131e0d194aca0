/*
 * Wraps an optional match entry with an integer type tag, which defaults to 0.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.link.model.MatchItemBean

class MatchListItem(
    val type: Int = 0,
    val data: MatchItemBean? = null
)
