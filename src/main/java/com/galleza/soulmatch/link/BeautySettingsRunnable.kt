/*
 * Opens the beauty settings panel on the call activity, wires its close button, and puts the
 * switch and six sliders at preset starting positions before attaching each one's change listener.
 * Each slider starts at a fixed fraction of its own max, so the presets scale with whatever max
 * the layout gives. Only the face-thin slider uses a standalone listener holding this runnable;
 * the others use listeners nested in the activity.
 */
package com.galleza.soulmatch.link

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import com.galleza.soulmatch.R
import com.galleza.soulmatch.enableAccessibilityClick

/**
 * 注册 `UI` 事件：
 *
 * 1) `enable_beauty` - `BeautyLevel1SwitchListener`
 *
 * 2) `ratio_smooth` - `BeautyLevel1SeekListener`
 * 3) `ratio_white` - `BeautyLevel2SeekListener`
 * 4) `ratio_pink` - `BeautyLevel4SeekListener`
 * 5) `ratio_redden` - `BeautyLevel3SeekListener`
 *
 * 6) `ratio_thin` - `FaceThinSeekListener`
 * 7) `ratio_enlarge` - `FaceReshapeSeekListener`
 */
internal class BeautySettingsRunnable(val activity: VideoLinkOne2OneActivity) : Runnable {
    override fun run() {
        // 开启美颜设置界面
        activity.findViewById<LinearLayout>(R.id.link_beauty_setting).visibility = View.VISIBLE
        // The close icon gets an accessibility click and an activity listener that hides the panel
        // again.
        activity.findViewById<ImageView>(R.id.link_beauty_setting_close).apply {
            enableAccessibilityClick()
            setOnClickListener(VideoLinkOne2OneActivity.HideBeautySettingClickListener(activity))
        }

        // 同步开启状态
        activity.findViewById<CheckBox>(R.id.enable_beauty).isChecked = true
        // The box is checked before its listener is attached, so that listener is not called for
        // this initial state.
        activity.findViewById<CheckBox>(R.id.enable_beauty).setOnCheckedChangeListener(VideoLinkOne2OneActivity.BeautyLevel1SwitchListener(activity))

        // 同步当前美颜值
        activity.findViewById<SeekBar>(R.id.ratio_smooth).apply {
            // The start is a truncated fraction of max. With max 100, 0.66f gives 66; with max 50,
            // the 0.4f below gives 20. Progress is set before the listener is attached, so the new
            // listener does not fire for the preset.
            progress = (max * 0.66f).toInt()
            setOnSeekBarChangeListener(VideoLinkOne2OneActivity.BeautyLevel1SeekListener(activity))
        }
        activity.findViewById<SeekBar>(R.id.ratio_white).apply {
            progress = (max * 0.86f).toInt()
            setOnSeekBarChangeListener(VideoLinkOne2OneActivity.BeautyLevel2SeekListener(activity))
        }
        activity.findViewById<SeekBar>(R.id.ratio_pink).apply {
            progress = (max * 1).toInt()
            setOnSeekBarChangeListener(VideoLinkOne2OneActivity.BeautyLevel4SeekListener(activity))
        }
        activity.findViewById<SeekBar>(R.id.ratio_redden).apply {
            progress = (max * 0.4f).toInt()
            setOnSeekBarChangeListener(VideoLinkOne2OneActivity.BeautyLevel3SeekListener(activity))
        }

        activity.findViewById<SeekBar>(R.id.ratio_thin).apply {
            progress = (0.54f * max).toInt()
            // This listener gets the runnable rather than the activity and reaches the activity
            // through its activity property.
            setOnSeekBarChangeListener(FaceThinSeekListener(this@BeautySettingsRunnable))
        }
        activity.findViewById<SeekBar>(R.id.ratio_enlarge).apply {
            progress = (0.32f * max).toInt()
            setOnSeekBarChangeListener(VideoLinkOne2OneActivity.FaceReshapeSeekListener(activity))
        }
    }
}
