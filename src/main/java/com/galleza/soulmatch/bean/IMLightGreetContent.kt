/*
 * Light-greet message payload: two user ids plus the match text and its highlight entries.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.util.HighlightBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Every field has a default, so missing JSON keys leave the uids at -1 and the text empty.
 */
data class IMLightGreetContent(
    @SerializedName("male_uid") val maleUid:Int = -1,
    @SerializedName("female_uid") val femaleUid: Int = -1,
    @SerializedName("match_text") val matchText: String = "",
    @SerializedName("match_highlights") val matchHighlights: List<HighlightBean> = emptyList()
) : ProguardKeep
