/*
 * Feed page request for one peer, keyed by a creation time, with count defaulting to 10.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostFeedListBean(
    val peer_id: Int,
    val last_feed_create_time: Long,
    val count: Int = 10
) : ProguardKeep
