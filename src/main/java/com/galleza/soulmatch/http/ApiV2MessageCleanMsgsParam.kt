/*
 * Wraps one peer user ID, which Gson serializes under the JSON name "peer_uid".
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageCleanMsgsParam(@SerializedName("peer_uid") val userId: Int) : ProguardKeep
