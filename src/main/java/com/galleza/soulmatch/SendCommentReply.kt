/*
 * Reports a comment reply by building peer JSON from the reply's uid and the text. The param's
 * scene, item, position and token go to the reporter. Any exception is swallowed, including the
 * one from a null reply.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiPostCommentReplyBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun sendCommentReply(
    scope: CoroutineScope,
    param: MiddleGroundParam,
    reply: ApiPostCommentReplyBean?,
    text: String,
) {
    try {
        val peerJson = PeerJsonBuilder.buildPeerContentJson(reply!!.uid, text)
        SceneBehaviorReporter.reportComment(param.sceneId, param.itemId, param.position, peerJson, param.token, param.token)
    } catch (e: Exception) {
        // reporting failures are ignored
    }
    scope.launch(Dispatchers.Main) {
    }
}
