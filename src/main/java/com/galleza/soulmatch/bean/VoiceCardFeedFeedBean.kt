/*
 * One page of voice feed cards read from JSON: voiceFeeds comes from voice_feeds, alongside gender
 * and timbre, and any of them may be null.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class VoiceCardFeedFeedBean(
        @SerializedName("voice_feeds")
        val voiceFeeds: List<VoiceCardFeedBean>?,
        val gender: Int?,
        val timbre: Int?
) : ProguardKeep
