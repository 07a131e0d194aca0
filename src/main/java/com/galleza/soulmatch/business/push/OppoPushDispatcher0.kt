/*
 * Title-less activity that handles a tap on an OPPO notification by parsing the "data" extra's
 * JSON into a PushModel. It closes without side effects when the text is blank or unparseable, or
 * when the push has no link, no task id or no positive timestamp. Otherwise it copies the push
 * into a NotifyPushModel, reports the click on the OPush channel, opens the link through
 * RouterComponent and then finishes itself.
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
 * Opens the link carried by an OPPO push notification.
 */
class OppoPushDispatcher0 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This call has to come before any content is set on the window, which is why it directly
        // follows super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        val json = intent.getStringExtra("data")
        AppLog.debugWithTag(TAG, "onCreate(): isTaskRoot = $isTaskRoot, data = $json")

        if(json.isNullOrBlank()) {
            finish()
        } else {
            val pushModel: PushModel? //解析数据
            pushModel = try {
                getGson().fromJson(json, PushModel::class.java)
            } catch (e: Exception) {
                // A parse failure is logged only when InkeConfig.isDebugPkg is true, and the null
                // result is then caught by the check below.
                if (InkeConfig.isDebugPkg) AppLog.error(e.toString())
                null
            }

            val link = pushModel?.link
            val timestamp = pushModel?.timestamp
            val taskid = pushModel?.taskid
            // A push with a link and a task id but a timestamp of 0 still fails here, so no click
            // is tracked and no page is opened.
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
            PushTracker.trackNotifyClick(notifyPushModel, NotifyPushCenter.NotifyPushChannel.OPush)

            //跳转指定页面
            RouterComponent.openLink(this, pushModel.link)

            runOnUiThread {
                finish()
            }
        }
    }

    companion object {

        private const val TAG = "OppoPushDispatcher0"
    }
}
