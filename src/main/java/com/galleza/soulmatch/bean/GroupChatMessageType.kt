/*
 * Maps each message kind to an integer code, with NONE using -1.
 */
package com.galleza.soulmatch.bean

enum class GroupChatMessageType(val value: Int) {
    TEXT(1),
    IMAGE(2),
    ANNOUNCE(11),
    TIPS(14),
    GIFT(15),
    RED_PACKAGE(18),
    RED_PACKAGE_TIP(19),
    LUCK_GIFT(20),
    EMOTION(24),
    H5_ACTIVITY(28),
    NONE(-1)
}
