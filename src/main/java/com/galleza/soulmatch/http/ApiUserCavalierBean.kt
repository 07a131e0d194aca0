/*
 * Response holding a total count and a ranked list of CavalierBean entries.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiUserCavalierBean(
    @SerializedName("total")
    val total: Int,
    @SerializedName("rank")
    val rank: List<CavalierBean> = emptyList()
) : ProguardKeep
