/*
 * Response carrying one adult birth value as a string, read from adult_birth.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiUserDefaultAdultBirthBean(
    @SerializedName("adult_birth")
    val adultBirth: String
) : ProguardKeep
