package com.galleza.soulmatch

/**
 * After a follow or unfollow: the signed-in user's profile with its relation counts
 * (refreshSocial) and the relation lists on screen (refreshFriends) are fetched again.
 */
class SocialDataManager private constructor() {

    fun refreshSocial() {
        UserRepository.getInstance().refresh()
    }

    fun refreshFriends() {
        val glues = synchronized(UserFriendGlue.live) { UserFriendGlue.live.toList() }
        glues.forEach { it.reload() }
    }

    companion object {
        val instance = SocialDataManager()
    }
}
