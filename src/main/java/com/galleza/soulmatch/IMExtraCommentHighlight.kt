/*
 * Gson model of a comment's text and its highlight list; either is null when the JSON lacks it.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.util.HighlightBean
import com.google.gson.annotations.SerializedName

data class IMExtraCommentHighlight(
    @SerializedName("content")
    val content: String?,
    @SerializedName("highlight")
    val highlights: List<HighlightBean>?,
)
