/*
 * Holds integer user ids that Gson writes under the JSON key uids.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserListShowExtraParam(@SerializedName("uids") val uids: List<Int>) : ProguardKeep
