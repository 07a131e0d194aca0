/*
 * On the main thread, the record button either shows a toast once the adapter holds five or more
 * items or opens RecordDateVoiceDialog, whose result callback refreshes the activity.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecordClickListener(private val activity: DateVoiceManagerActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // No more than 5 recorded voices are allowed
            if (activity.adapter.itemCount >= 5) {
                ToastHelper.showDelayed("最多录制5条语音搭讪哦~")
            } else {
                RecordDateVoiceDialog(activity) {
                    // Only a true result refreshes the list; false leaves it unchanged.
                    if (it) DateVoiceManagerActivity.refresh(activity)
                }.show()
            }
        }
        job.bindLifecycleOwner(v)
    }
}
