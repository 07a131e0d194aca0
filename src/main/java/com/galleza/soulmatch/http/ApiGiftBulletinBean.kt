/*
 * Describes one gift bulletin from the server: display flags and timing integers, optional styled
 * text and link, and a background image.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Kotlin names differ from the JSON keys in places, so type, timer and rest read busi_type,
 * show_time and rest_time; text and link may be null.
 */
class ApiGiftBulletinBean(
        @SerializedName("need_show")
        val need_show: Int,
        @SerializedName("id")
        val id: String,
        @SerializedName("interval")
        val interval: Int,
        @SerializedName("ts")
        val ts: Int,
        @SerializedName("level")
        val level: Int,
        @SerializedName("text")
        val text: ApiGiftBulletinTextBean?,
        @SerializedName("link")
        val link: String?,
        @SerializedName("link_text")
        val link_text:String,
        @SerializedName("busi_type")
        val type: Int = 0,
        @SerializedName("show_time")
        val timer: Int = 0,
        @SerializedName("rest_time")
        val rest: Int = 0,
        @SerializedName("background_img")
        val backgroundImg: String
) : ProguardKeep
