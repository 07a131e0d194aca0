/*
 * Holds the fields for an identity card upload; Gson writes them under the snake_case keys from
 * @SerializedName, while uid and sid keep their own names.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Only cardPlatform has a default, "soulmatch"; every other field must be passed to the
 * constructor.
 */
class IdCardUploadInfo(
    val uid: Int,
    val sid: String,
    @SerializedName("card_source")
    val cardSource: Int,
    @SerializedName("card_img_url_f")
    val cardImgUrlF: String,
    @SerializedName("card_img_url_b")
    val cardImgUrlB: String,
    @SerializedName("card_type")
    val cardType: Int,
    @SerializedName("img_from")
    val imgFrom: Int,
    @SerializedName("card_platform")
    val cardPlatform: String = "soulmatch"
): ProguardKeep
