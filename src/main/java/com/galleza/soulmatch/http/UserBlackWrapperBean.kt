/*
 * Wraps UserBlackBean entries in the user list, keyed by field name.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserBlackWrapperBean(val user: List<UserBlackBean>) : ProguardKeep
