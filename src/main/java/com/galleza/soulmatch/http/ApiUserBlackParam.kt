/*
 * Request body carrying a list of user ids in its single field, id.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserBlackParam(val id: List<Int>) : ProguardKeep
