/*
 * Holds one page of user access records read from JSON.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.UserAccessBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class AccessListBean(
        @SerializedName("has_more") val hasMore: Int,
        @SerializedName("access_list") val accessList: List<UserAccessBean>
) : ProguardKeep {
    /**
     * Only exactly 1 means more pages; 0 or any other value reads as false.
     */
    fun hasMore() = 1 == hasMore
}
