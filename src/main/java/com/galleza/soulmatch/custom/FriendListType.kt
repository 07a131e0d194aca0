package com.galleza.soulmatch.custom

/**
 * The lists of the friend screen. [type] is the friend_list_type a page reads and, for the three
 * relation lists, the type a stored UserFriendEntity carries (mutual 0, following 1, follower 2,
 * as Group pages them); the contacted list is loaded from its own API and never stored as friends.
 */
enum class FriendListType(val type: Int) {
    MUTUAL(0),
    FOLLOWING(1),
    FOLLOWER(2),
    CONTACTED(3)
}
