/*
 * Click handler that opens UserSettingActivity and then clears AppUpdateUtils.hasUpdate on the
 * main thread, after a double-click check.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.update.AppUpdateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingsClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            UserSettingActivity.Builder(v.context).start()
            // The flag is cleared only after the start call returns, once for each accepted click.
            AppUpdateUtils.hasUpdate = false
        }.createOwnerLifecycleJob(v)
    }
}
