/*
 * Settings screen with one toggle button whose selected state shows whether vibration is enabled.
 * onCreate copies the stored flag from VibrationSettings into notifyEnabled and the button. Each
 * later click goes to NotifyToggleClickListener, which flips the field, the button and the stored
 * setting together.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import com.galleza.soulmatch.base.BaseActivity

class NotifySettingActivity : BaseActivity() {

    /**
     * Shared with NotifyToggleClickListener, which flips it on each click. It is read from
     * VibrationSettings in onCreate.
     */
    internal var notifyEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_setting)

        // A zero-width Space as tall as the status bar keeps the content below it.
        findViewById<Space>(R.id.statusBarSpace).layoutParams =
            LinearLayout.LayoutParams(0, getStatusBarHeight())

        // 读取初始状态，并在 UI 上反映
        val notifySetting = VibrationSettings.getInstance()
        // The field is set before the listener is attached, because the listener toggles from this
        // value.
        notifyEnabled = notifySetting.isVibrationEnabled()
        findViewById<ImageView>(R.id.btn_notify).apply {
            isSelected = notifyEnabled

            enableAccessibilityClick()
            setOnClickListener(NotifyToggleClickListener(this@NotifySettingActivity))
        }

        findViewById<UserSettingBar>(R.id.view_notify_titlebar)
            .setLeftClick { finish() }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, NotifySettingActivity::class.java))
        }
    }
}
