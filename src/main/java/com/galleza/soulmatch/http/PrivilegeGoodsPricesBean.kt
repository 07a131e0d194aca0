/*
 * One price entry that maps the day and price keys to integers; entries with equal values compare
 * equal.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class PrivilegeGoodsPricesBean(
    @SerializedName("day")
    val day: Int,
    @SerializedName("price")
    val price: Int
): ProguardKeep
