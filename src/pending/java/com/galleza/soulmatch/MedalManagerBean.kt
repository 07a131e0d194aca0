/*
 * Holds medal data with its last update time and a read-from-local flag, true by default.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.base.utils.ProguardKeep

internal data class MedalManagerBean(val medalInfo: MedalData<UserMedalBean>,
                                     var lastUpdateTime: Long, var readFromLocal : Boolean = true): ProguardKeep
