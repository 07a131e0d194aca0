/*
 * Share card for a group: link, title and icon, plus the text shown as content, which is read from
 * the slogan key.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupShareInfoBean(
    @SerializedName("url")
    val url: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("slogan")
    val content: String,
    @SerializedName("icon")
    val icon: String
) : ProguardKeep
