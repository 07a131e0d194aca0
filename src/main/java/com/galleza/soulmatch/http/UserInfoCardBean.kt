/*
 * Adds height, weight, job and a nullable vehicle to the fields inherited from UserModel, each
 * read by its own JSON key.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

class UserInfoCardBean(
    @SerializedName("height")
    val height: String,
    @SerializedName("weight")
    val weight: String,
    @SerializedName("job")
    val job: String,
    @SerializedName("vehicle")
    val vehicle: VehicleBean? = null
): UserModel(), ProguardKeep
