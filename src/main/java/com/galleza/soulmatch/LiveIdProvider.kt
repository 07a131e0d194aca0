package com.galleza.soulmatch

/**
 * A screen that belongs to one live room (a group chat) and tells its live id.
 */
interface LiveIdProvider {
    fun getLiveId(): Int
}
