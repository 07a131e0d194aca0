/*
 * Carries a UserModel with an unread count, card id, like count, card picture string and
 * timestamp, read from snake_case JSON keys. No field has a default, so every value must be
 * supplied.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class CardLikeBean(
    val user : UserModel,
    val unread : Int,
    @SerializedName("card_id")
    val cardId : Int,
    @SerializedName("card_like_num")
    val cardLikeNum : Int,
    @SerializedName("card_pic")
    val cardPic : String,
    val timestamp : Long
): ProguardKeep
