package com.galleza.soulmatch

/**
 * 按视频宽高比计算保持 viewHeight 时的适配宽度，比例一致时返回原尺寸
 */
fun computeFitSize(viewWidth: Int, viewHeight: Int, videoWidth: Int, videoHeight: Int) : Pair<Int, Int> {

    val strVn = videoHeight * 1f / videoWidth
    val strVv = viewHeight * 1f / viewWidth

    if (strVv == strVn) {
        return Pair(viewWidth, viewHeight)
    }

    // Example: view 1080x1920 with video 720x960 (ratio 1.333) gives width 1440 and height 1920.
    val targetWidth = (viewHeight / strVn).toInt()

    return Pair(targetWidth, viewHeight)
}
