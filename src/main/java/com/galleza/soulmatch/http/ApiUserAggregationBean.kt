/*
 * Carries the combined profile extras of one user as Gson reads them from the annotated keys;
 * since every parameter has a default, a missing key leaves null or the shown default.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiUserAggregationBean(
    @SerializedName("distance")
    val distance: Float? = null,
    @SerializedName("like")
    val like: UserLikeBean? = null,
    @SerializedName("voice_signature")
    val signature: UserSignatureBean? = null,
    @SerializedName("share")
    val share: UserShareBean? = null,
    @SerializedName("family")
    val family: FamilyDetailModel? = null,
    @SerializedName("family_member_count")
    val familyMemberCount: Int = 1,
    @SerializedName("gift")
    val giftNumBean: GiftNumBean? = null,
    @SerializedName("show_level_info")
    val showLevel: Int = 1,
    @SerializedName("show_gift_info")
    val showGift: Int = 1,
    @SerializedName("vehicle")
    val vehicle: VehicleBean? = null
) : ProguardKeep {

    /**
     * Only exactly 1 allows showing: an absent key keeps the default 1 and shows it, while 0 or 2
     * hides it.
     */
    fun canShowLevelInfo(): Boolean {
        return showLevel == 1
    }

    /**
     * Same exact-1 rule as canShowLevelInfo, applied to showGift.
     */
    fun canShowGiftInfo(): Boolean {
        return showGift == 1
    }
}
