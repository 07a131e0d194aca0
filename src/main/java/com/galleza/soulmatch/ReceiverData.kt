/*
 * Holds the fields read from one incoming JSON message along with the message.
 */
package com.galleza.soulmatch

import org.json.JSONArray
import org.json.JSONObject

data class ReceiverData(
    val liveId: String,
    val dest: Int,
    val event: String,
    val userId: Int,
    val type: String,
    val ms: JSONArray?,
    val json: JSONObject
)
