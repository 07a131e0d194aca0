/*
 * Gson holder for the voice_cards array; the list stays null when that field is missing.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.VoiceCardBean
import com.google.gson.annotations.SerializedName

data class VoiceCardList(
    @SerializedName("voice_cards") val voiceCards: List<VoiceCardBean>? = null
)
