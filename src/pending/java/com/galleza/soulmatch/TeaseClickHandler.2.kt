package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.track.PostChatClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TeaseClickHandler(
    private val activity: TimelinePostActivity
) : (View, Int) -> Unit {
    override fun invoke(tease: View, code: Int) {
        // The relation query starts before tracking and is not awaited here.
        UserRepository.instance.getRepository().queryRelationAsync(activity.postBean.uid)
        AppLog.debug(formatLogMessage("tease click:${activity.postBean.uid}"))
        GlobalScope.launch(Dispatchers.IO) {
            // If the tracking send throws, sayHello is skipped for that click, because both share
            // this one catch.
            try {
                PostChatClickTrack("dynaDetails").apply {
                    bind(activity.post3)
                    this.tap = 2
                }.send()
                // Only code 0 counts as a greeting: it reports sayHello here and sends the greet
                // below. Other codes are only tracked.
                if (code == 0) {
                    activity.param?.let { param ->
                        val peerJson = PeerJsonBuilder.buildPeerJson(activity.postBean.uid)
                        ActionReporter.sayHello(param.sceneId, param.itemId, param.position, peerJson, param.token, param.expr)
                    }
                }
            } catch (e: Exception) {
                // tracking and reporting failures are ignored
            }
            GlobalScope.launch(Dispatchers.Main) {
            }
        }
        if (code == 0)
            // This runs on the caller's thread right after the IO launch, without waiting for
            // tracking or reporting to finish.
            GreetApi.sendGreet(GreetApi.buildGreet(activity.postBean.postId))
    }

}
