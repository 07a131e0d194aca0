/*
 * Maps each message kind to the integer code that MessageBean compares with its type field.
 * INFO_CARD and NONE sit outside the 1 to 28 range.
 */
package com.galleza.soulmatch.bean

enum class MessageType(val value: Int) {
    TEXT(1),
    IMAGE(2),
    VOICE(4),
    LINK(12),
    RED_PACKET(13),
    TIPS(14),
    GIFT(15),
    VIDEO_LINK(16),
    TEASE_GIFT(17),
    LUCK_GIFT(20),
    PUSH_JUMP(21),
    PUSH_JUMP_PIC(22),
    LIGHT_GREET(23),
    EMOTION(24),
    LUCKY_BALL_VOICE(25),
    FEMALE_DATE(26),
    GIFT_GUIDE(27),
    H5_ACTIVITY(28),

    INFO_CARD(999),

    NONE(-1)
}
