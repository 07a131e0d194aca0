/*
 * Scales a video to fill the view's height. For example, a 1080x1920 view with a 1920x1080 video
 * gives ratio 0.5625 and width 1920 / 0.5625 = 3413.
 */
package com.galleza.soulmatch

/**
 * 按视频宽高比计算保持 viewHeight 时的适配宽度，比例一致时返回原尺寸
 */
fun computeFitSize(viewWidth: Int, viewHeight: Int, videoWidth: Int, videoHeight: Int) : Pair<Int, Int> {

    val videoRatio = videoHeight * 1f / videoWidth
    val viewRatio = viewHeight * 1f / viewWidth

    if (viewRatio == videoRatio) {
        return Pair(viewWidth, viewHeight)
    }

    val targetWidth = (viewHeight / videoRatio).toInt()

    return Pair(targetWidth, viewHeight)
}
