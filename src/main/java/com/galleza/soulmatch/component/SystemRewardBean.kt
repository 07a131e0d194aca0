/*
 * Holds one reward entry read from JSON with keys such as redpack_id and currency_type; each
 * constructor parameter defaults to an empty string.
 */
package com.galleza.soulmatch.component

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class SystemRewardBean(
        @SerializedName("redpack_id")
        val id: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("desc")
        val desc: String = "",
        @SerializedName("value")
        val value: String = "",
        @SerializedName("currency_type")
        val currencyType: String = ""
) : ProguardKeep
