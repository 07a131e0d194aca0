/*
 * Request body with one id field that defaults to -1 when built from Kotlin without an argument.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiSelectIdParam(
    @SerializedName("id")
    val id: Int = -1
) : ProguardKeep
