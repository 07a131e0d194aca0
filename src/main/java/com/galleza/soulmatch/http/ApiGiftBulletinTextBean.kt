/*
 * The text of a gift bulletin: content and content_sub strings, each paired with a nullable
 * HighlightBean list, so callers must handle null lists.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.util.HighlightBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiGiftBulletinTextBean(
        @SerializedName("content_sub")
        val content_sub: String,
        @SerializedName("content")
        val content: String,
        @SerializedName("highlights")
        val highlights: List<HighlightBean>?,
        @SerializedName("sub_highlights")
        val subHighlights: List<HighlightBean>?
) : ProguardKeep
