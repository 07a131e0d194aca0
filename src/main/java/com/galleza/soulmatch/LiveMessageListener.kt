/*
 * Callback for messages belonging to the live named by live.
 */
package com.galleza.soulmatch

import org.json.JSONObject

interface LiveMessageListener {
    val live: String

    fun onMessageArrival(live: String, event: String, type: String, message: JSONObject)
}
