/*
 * Pairs a relation user with the card's like count, read from the card_like_num key in JSON.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class VoiceCardRelationBean(
        val user: VoiceCardRelationUserBean,
        @SerializedName("card_like_num")
        val cardLikeNum: Int
) : ProguardKeep
