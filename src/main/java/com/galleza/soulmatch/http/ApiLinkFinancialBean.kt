/*
 * Gson model of the type_list cost items plus a show_cost flag.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiLinkFinancialBean : ProguardKeep {
    @SerializedName("type_list")
    val items: List<ApiLinkFinancialItemBean> = emptyList()

    @SerializedName("show_cost")
    val show: Int = 1

    /**
     * Cost is shown only when show equals 1.
     */
    fun showCost() = show == 1
}
