/*
 * Handles taps on a post's follow button, dropping double taps. It observes the follow result for
 * the post author's uid with a callback that holds this listener. When the activity has a param,
 * it reports the scene click on IO. The job is bound to the tapped view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FollowClickListener(
    private val activity: TimelinePostActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        val view = v
        GlobalScope.launch(Dispatchers.Main) {
            SocialRepository
                .observeFollow(activity.postBean.uid)
                .observe(activity, FollowResultCallback(this@FollowClickListener))
            activity.param?.let { p ->
                GlobalScope.launch(Dispatchers.IO) {
                    reportSceneClick(GlobalScope, p, this@FollowClickListener)
                }
            }
        }.let { job -> createOwnerLifecycleJob(job, view) }
    }
}
