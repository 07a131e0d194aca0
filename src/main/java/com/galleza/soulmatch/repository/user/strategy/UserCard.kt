/*
 * Holds one voice card read from JSON by Gson: properties with @SerializedName read the snake_case
 * key given, while uid, status, duration and cv read keys matching their own names.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * With every parameter defaulted, Kotlin adds a no-argument constructor, so absent keys keep 0, 0F
 * or an empty string; only the three tag fields default to null.
 */
class UserCard(
    @SerializedName("id")
    var cardId: Int = 0,
    @SerializedName("tab_id")
    var tabId: Int = 0,
    var uid: Int = 0,
    @SerializedName("pos")
    var position: Int = 0,
    var status: Int = 0,
    @SerializedName("like_status")
    var isLike: Int = 0,
    @SerializedName("voice_url")
    var voiceUrl: String = "",
    var duration: Float = 0F,
    @SerializedName("drama_id")
    var dramaId: Int = 0,
    @SerializedName("cover_url")
    var coverUrl: String = "",
    @SerializedName("caption_text")
    var captionText: String = "",
    @SerializedName("background_id")
    var backgroundId: Int = 0,
    @SerializedName("background_type")
    var backgroundType: Int = 0,
    @SerializedName("background_url")
    var backgroundUrl: String = "",
    @SerializedName("tag_title")
    val tagTitle: String? = null,
    @SerializedName("tag_color_start")
    val tagStartColor: String? = null,
    @SerializedName("tag_color_end")
    val tagEndColor: String? = null,
    @SerializedName("is_recommend")
    var isRecommend: Int = 0,
    var cv: String = ""
) : ProguardKeep
