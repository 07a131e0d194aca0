package com.galleza.soulmatch

/**
 * The video-date test switch: while enabled, the settings page opens without the clause and
 * hides its price row. Nothing in the app turns it on.
 */
class VideoDateTestConfig {
    var enabled = false

    companion object {
        val instance = VideoDateTestConfig()
    }
}
