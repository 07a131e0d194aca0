/*
 * Gson response wrapper whose single "list" field holds the ApiVehicleUserBean entries.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiVehicleUserList(@SerializedName("list") val list: List<ApiVehicleUserBean>) : ProguardKeep
