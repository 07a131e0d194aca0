/*
 * Click handler for the notification toggle: it drops rapid repeat clicks, then on the main thread
 * flips the activity's notifyEnabled, shows it on the button and saves it to VibrationSettings.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotifyToggleClickListener(
    private val activity: NotifySettingActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A click that ImageUtil counts as a double click returns before any state changes.
        if (ImageUtil.isDoubleClick(v)) return

        val job = GlobalScope.launch(Dispatchers.Main) {
            // 点击切换：开 <-> 关
            activity.notifyEnabled = !activity.notifyEnabled

            // 更新 UI
            activity.findViewById<ImageView>(R.id.btn_notify).apply {
                isSelected = activity.notifyEnabled
            }

            // 同步开关状态
            val notifySetting = VibrationSettings.getInstance()
            notifySetting.setVibrationEnabled(activity.notifyEnabled)
        }
        job.createOwnerLifecycleJob(v)
    }
}
