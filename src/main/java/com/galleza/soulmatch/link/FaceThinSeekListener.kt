/*
 * Turns the ratio_thin slider's position into a 0–1 intensity for face reshape parameter 0.
 */
package com.galleza.soulmatch.link

import android.widget.SeekBar

/**
 * `ratio_thin` 滑杆监听：按进度比例设置脸型参数
 */
internal class FaceThinSeekListener(
        private val settings: BeautySettingsRunnable
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress 54 on a max of 100 gives 0.54.
        val intensityRatio = progress * 1f / seekBar.max
        // Nothing is applied while videoManager is null.
        settings.activity.videoManager
                ?.setParamFaceReshape(0, intensityRatio)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
