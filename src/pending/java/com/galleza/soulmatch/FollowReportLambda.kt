/*
 * Reports a subscribe action for the post's author, using the scene, item, position, token and
 * expr from the given parameters. Any exception thrown while building or sending the report is
 * caught, so invoke always returns normally.
 */
package com.galleza.soulmatch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FollowReportLambda(
    private val param: MiddleGroundParam,
    private val activity: TimelinePostActivity
) : Function0<Unit> {
    override fun invoke() {
        try {
            ActionReporter.subscribe(
                param.sceneId,
                param.itemId,
                param.position,
                PeerJsonBuilder.buildPeerJson(TimelinePostActivity.getPostBean(activity).uid),
                param.token,
                param.expr
            )
        } catch (e: Exception) {
        }
        // back on the main thread once the report is done
        GlobalScope.launch(Dispatchers.Main) { }
    }
}
