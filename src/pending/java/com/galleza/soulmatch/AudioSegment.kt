/*
 * Copies one audio entry's key, frame range and timing, using 0 for any missing value, and holds
 * optional start and end frame overrides.
 */
package com.galleza.soulmatch

import com.opensource.svgaplayer.proto.AudioEntity

class AudioSegment(audioItem: AudioEntity) {
    private val audioKey = audioItem.audioKey
    val startFrame: Int = audioItem.startFrame ?: 0
    val endFrame: Int = audioItem.endFrame ?: 0
    private val startTime: Int = audioItem.startTime ?: 0
    private val totalTime: Int = audioItem.totalTime ?: 0

    /**
     * Both overrides are null until set.
     */
    var overrideStartFrame: Int? = null
    var overrideEndFrame: Int? = null
}
