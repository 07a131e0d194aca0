/*
 * Builds small JSON objects by hand, writing peer_id, and optionally content, as JSON string
 * values.
 */
package com.galleza.soulmatch

import org.json.JSONObject

object PeerJsonBuilder {

    fun buildPeerJson(peerId: Int): String {
        // Ids that are not positive become empty, so 0 or -3 give {"peer_id":""} and 42 gives
        // {"peer_id":"42"}.
        val peerText = if (peerId > 0) peerId.toString() else ""
        return buildString {
            append("{\"peer_id\":\"")
            append(peerText)
            append("\"}")
        }
    }

    fun buildPeerContentJson(peerId: Int, content: String): String {
        val peerText = if (peerId > 0) peerId.toString() else ""
        // Escaped so the content stays a single JSON string value
        val contentText = if (content.isBlank()) "" else JSONObject.quote(content).removeSurrounding("\"")
        // Blank content, even all spaces, is written as empty, while a"b is written as a\"b.
        return buildString {
            append("{\"peer_id\":\"")
            append(peerText)
            append("\", \"content\":\"")
            append(contentText)
            append("\"}")
        }
    }
}
