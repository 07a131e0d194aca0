/*
 * Gson model of a voice clip record; id, url, duration and status are read-only, and only mark can
 * be reassigned after parsing.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ChatUpVoiceBean(@SerializedName("chatup_vid") val chatUpVid: Long,
                      @SerializedName("url") val voiceUrl: String,
                      @SerializedName("duration") val duration: Int,
                      @SerializedName("status") val status: Int,
                      @SerializedName("mark") var mark: String) : ProguardKeep
