/*
 * Describes a medal sold as goods: display texts, price options with a currency type, a link for
 * its button, and an expired flag that isActive checks.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Id, name and url come from the medal_-prefixed JSON keys, unlike the plain keys in
 * ApiUserMedalBean.
 */
data class ApiUserMedalGoodsBean(
        @SerializedName("type") val type: Int,
        @SerializedName("medal_id") val id: Int,
        @SerializedName("medal_name") val name: String,
        @SerializedName("medal_url") val url: String,
        @SerializedName("privilege_desc") val privilegeDesc: String,
        @SerializedName("gain_desc") val gainDesc: String,
        @SerializedName("gain_way") val gainWay: String,
        @SerializedName("button_desc") val buttonDesc: String,
        @SerializedName("currency_type") val currencyType: Int,
        @SerializedName("prices") val prices: List<PrivilegeGoodsPricesBean>,
        @SerializedName("link_type") val linkType: Int,
        @SerializedName("link_url") val linkUrl: String,
        @SerializedName("expired") val expired: Int,
) : ProguardKeep {
    /**
     * Active only when expired equals 0; any nonzero value, such as 1, counts as inactive.
     */
    fun isActive(): Boolean{
        return expired == 0
    }
}
