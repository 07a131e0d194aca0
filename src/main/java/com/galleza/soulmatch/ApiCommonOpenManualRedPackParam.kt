/*
 * Request body whose single id Gson writes under the key redpack_id.
 */
package com.galleza.soulmatch

import com.google.gson.annotations.SerializedName

class ApiCommonOpenManualRedPackParam(
    @SerializedName("redpack_id") private val redPackId: String
) {

    /**
     * Equality and hash use only the id, so two params with the same id match.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is ApiCommonOpenManualRedPackParam && redPackId == other.redPackId)
    }

    override fun hashCode(): Int {
        return redPackId.hashCode()
    }

    override fun toString(): String {
        return "ApiCommonOpenManualRedPackParam(redPackId=$redPackId)"
    }

}
