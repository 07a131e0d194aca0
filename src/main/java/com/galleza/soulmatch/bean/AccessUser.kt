/*
 * Holds a user profile parsed from JSON, with Gson mapping each field to its JSON key; the
 * authentication and VIP flags are integers that the helper checks treat as true only when they
 * equal exactly 1.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Fields left out of the constructor call take defaults such as gender 1, VIP expiry -1 and empty
 * strings; only medalUrl is declared nullable.
 */
class AccessUser(@SerializedName("id")
                 val userId: Int,
                 @SerializedName("nick")
                 val nick: String,
                 @SerializedName("gender")
                 val gender: Int = 1,
                 @SerializedName("authentication")
                 val authentication: Int = 0,
                 @SerializedName("portrait")
                 val portrait: String = "",
                 @SerializedName("birth")
                 val birth: String = "",
                 @SerializedName("hometown")
                 val hometown: String = "",
                 @SerializedName("is_vip")
                 val isVip: Int = 0,
                 @SerializedName("vip_expire_time")
                 val vipExpireTime: Long = -1,
                 @SerializedName("dy_head_frame_url")
                 val dyFrameUrl: String = "",
                 @SerializedName("head_frame_url")
                 val stFrameUrl: String = "",
                 @SerializedName("medal_url")
                 val medalUrl: String? = "") : ProguardKeep {

    /**
     * Any value other than 1, including the default 0, counts as not authenticated.
     */
    fun isAuthentication(): Boolean{
        return authentication == 1
    }

    fun isVipUser(): Boolean{
        return isVip == 1
    }

}
