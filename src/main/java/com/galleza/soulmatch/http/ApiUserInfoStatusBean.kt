/*
 * Response with two completion flags, required_complete and all_complete, as booleans.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiUserInfoStatusBean(
    @SerializedName("required_complete")
    val requiredComplete: Boolean,
    @SerializedName("all_complete")
    val allComplete: Boolean
) : ProguardKeep
