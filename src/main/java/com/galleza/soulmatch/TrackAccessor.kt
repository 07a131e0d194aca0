package com.galleza.soulmatch

/**
 * What the one-to-one tracker reads from the app at tracking time: the signed-in user (to skip
 * messages meant for someone else), and the user id and stream shown in each record.
 */
interface TrackAccessor {
    fun currentUserId(): Int
    val position: Int
    val name: String?
}
