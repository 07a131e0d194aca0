/*
 * Request body with one unannotated hide field, so Gson writes the property name as its JSON key.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiSetUserStatusParam(
    val hide: Int // 1:隐身 0: 显示
) : ProguardKeep
