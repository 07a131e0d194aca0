/*
 * Immutable holder of a user id, gift id, gift level, experience within the current level,
 * experience for a full level, total gift experience and a changed flag.
 */
package com.galleza.soulmatch.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class IMSendGiftDynamic(
    val uid: Int,
    val gift_id: Int,
    val gift_level: Int,
    val cur_level_exp: Int,
    val full_level_exp: Int,
    val total_gift_exp: Int,
    val is_changed: Boolean
) : ProguardKeep
