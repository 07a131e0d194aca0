/*
 * Title-less activity that handles a tap on a Huawei notification by reading the JSON text in the
 * "data" extra and parsing it into a PushModel. It finishes at once if the text is blank or
 * unparseable, or if the parsed push has no link, no task id or no positive timestamp. A valid
 * push is copied into a NotifyPushModel, counted as a click on the HwPush channel, and its link is
 * opened before the activity closes.
 */
package com.galleza.soulmatch.business.push

import android.os.Bundle
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.getGson
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.PushTracker
import com.galleza.soulmatch.business.push.notify.NotifyPushCenter
import com.galleza.soulmatch.business.push.notify.NotifyPushModel
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.quavatro.ingkee.mechanism.config.InkeConfig

/**
 * Opens the link carried by a Huawei push notification.
 */
class HuaWeiPushDispatcher : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before any content is added, so no setContentView
        // comes before this call.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        val data = intent.getStringExtra("data")
        AppLog.debugWithTag(TAG, "onCreate(): isTaskRoot = $isTaskRoot, data = $data")

        if(data.isNullOrBlank()) {
            finish()
        } else {
            val pushModel: PushModel? //解析数据
            pushModel = try {
                getGson().fromJson(data, PushModel::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) AppLog.error(e.toString())
                null
            }

            val link = pushModel?.link
            val timestamp = pushModel?.timestamp
            val taskid = pushModel?.taskid
            // Each field the tracker and router use is checked here; a timestamp of 0 or -5, for
            // example, ends the activity before anything is tracked.
            if(pushModel == null || link.isNullOrBlank() || timestamp == null || timestamp <= 0L || taskid.isNullOrBlank()) {
                finish()
                return
            }

            val notifyPushModel = NotifyPushModel()
            notifyPushModel.taskid = pushModel.taskid
            notifyPushModel.type = pushModel.type
            notifyPushModel.link = pushModel.link
            notifyPushModel.timestamp = pushModel.timestamp.toLong()
            notifyPushModel.busi_type = pushModel.busi_type
            //系统级点击统计
            PushTracker.trackNotifyClick(notifyPushModel, NotifyPushCenter.NotifyPushChannel.HwPush)

            //跳转指定页面
            RouterComponent.openLink(this, pushModel.link)

            // onCreate runs on the main thread, so this finish happens right away, after openLink
            // has returned.
            runOnUiThread{
                finish()
            }
        }
    }

    companion object {

        private const val TAG = "HuaWeiPushDispatcher"
    }
}
