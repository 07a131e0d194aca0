/*
 * Opens the message list with the post author's uid, then reports that action with the author's
 * peer JSON when the activity holds a param.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatOpenJob(private val activity: TimelinePostActivity, private val view: View) {
    fun run() {
        IMMessageListActivity.ActivityLauncher(view.context, activity.postBean.uid).start()
        val param = activity.param
        if (param != null) {
            // Reporting starts only after the screen launch and only for a non-null param, runs on
            // the IO dispatcher, and any exception from building the JSON or reporting is
            // discarded.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val s = PeerJsonUtils.buildPeerJson(activity.postBean.uid)
                    ActionReporter.instance.report(param.sceneId, param.itemId, param.position, s, param.token, param.expr)
                } catch (e: Exception) {
                }
                GlobalScope.launch(Dispatchers.Main) { }
            }
        }
    }
}
