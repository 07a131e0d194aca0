/*
 * Gson model that maps the text_list and highlight_list fields. Each defaults to an empty list.
 */
package com.galleza.soulmatch

import com.google.gson.annotations.SerializedName

data class ShowText(
        @SerializedName("text_list") val textList: List<String> = listOf(),
        @SerializedName("highlight_list") val highlightList: List<CharHighlight> = listOf()
) {
    override fun toString(): String {
        return "IMExtraComment(textList=$textList, highlightList=$highlightList)"
    }
}
