/*
 * Holds a hide value; without SerializedName, Gson uses the key hide.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserStatusBean(
        val hide: Int
): ProguardKeep
