/*
 * Holds one photo key with its integer position, which Gson serializes as "pos" and "key".
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserUpdatePhotoPosBean(@SerializedName("pos") val pos: Int, @SerializedName("key") val key: String) : ProguardKeep
