/*
 * Holds an online value and a message that defaults to empty.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.quavatro.ingkee.base.utils.ProguardKeep

class OnlineStatus(val online: Int, val msg: String = "") : ProguardKeep
