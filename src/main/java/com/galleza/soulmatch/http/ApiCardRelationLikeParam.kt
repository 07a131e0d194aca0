package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 相关参数
 */
data class ApiCardRelationLikeParam(
        @SerializedName("author_uid") val authorUid: Int,
        @SerializedName("card_id") val cardId: Int,
        @SerializedName("card_like_num") val cardLikeNum: Int = 1
) : ProguardKeep
