/*
 * Request body pairing one appointment type with the user ids it applies to, under the annotated
 * JSON keys.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiUserAppointmentUploadParam(
    @SerializedName("appointment_type")
    val type: Int,
    @SerializedName("uids")
    val userIds: List<Int>
) : ProguardKeep
