/*
 * A gift resource with an extra payload; its identity comes from aid and resId inherited from
 * GiftResource.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName

class MultiGiftResource(
    @SerializedName("extra")
    val extra: GiftResourceExtra
) : GiftResource() {

    /**
     * Equal when aid and resId match; extra is ignored, so different extras still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is MultiGiftResource) {
            return aid == other.aid && resId == other.resId
        } else false
    }

    /**
     * Uses the same two fields as equals, so equal objects share a hash; for example, aid 2 and
     * resId 5 give 67.
     */
    override fun hashCode(): Int {
        return aid * 31 + resId
    }
}
