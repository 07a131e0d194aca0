/*
 * Profile update parameters in which every field but ydToken is optional and defaults to null,
 * while ydToken must always be given; invite_code and yd_token are the JSON keys.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiUserUpdateInfoParam(
        val nick: String? = null,
        val portrait: String? = null,
        val birth: String? = null,
        val gender: Int? = null,
        val location: String? = null,
        @SerializedName("invite_code") val inviteCode: String? = null,
        @SerializedName(value = "yd_token") val ydToken: String): ProguardKeep
