/*
 * Copies the remote rich and charm level fields onto the given entity in place and returns that
 * same instance. A null bean leaves its group's seven fields unchanged. Java callers reach the
 * function through the class UserLevelMerger.
 */
@file:JvmName("UserLevelMerger")

package com.galleza.soulmatch

import com.galleza.soulmatch.bean.UserLevelBean
import com.galleza.soulmatch.repository.entity.UserLevelEntity

fun applyUserLevels(base: UserLevelEntity, remoteRich: UserLevelBean?, remoteCharm: UserLevelBean?): UserLevelEntity {
    if (remoteRich != null) {
        base.richCurrentValue = remoteRich.currentValue
        base.richLevel = remoteRich.level
        base.richNextDiff = remoteRich.nextDiff
        base.richCurrentLevelMax = remoteRich.currentLevelMax
        base.richTotal = remoteRich.total
        base.richLevelTitle = remoteRich.levelTitle
        base.richImage = remoteRich.image
    }
    // Independent of the rich block, so a response carrying only charm data updates just the charm
    // fields.
    if (remoteCharm != null) {
        base.charmCurrentValue = remoteCharm.currentValue
        base.charmLevel = remoteCharm.level
        base.charmNextDiff = remoteCharm.nextDiff
        base.charmCurrentLevelMax = remoteCharm.currentLevelMax
        base.charmTotal = remoteCharm.total
        base.charmLevelTitle = remoteCharm.levelTitle
        base.charmImage = remoteCharm.image
    }

    return base
}
