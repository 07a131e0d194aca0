/*
 * Wraps the JSON list array as ApiVehicleResourceBean items for Gson to parse.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiVehicleResourceList(
        @SerializedName("list")
        val list: List<ApiVehicleResourceBean>
) : ProguardKeep
