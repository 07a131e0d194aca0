/*
 * Gson model of one call type's billing entry; is_payer fills isPlayer, and the private setters
 * stop outside code from assigning these values.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiLinkFinancialItemBean : ProguardKeep {
    val name: String = ""

    @SerializedName("call_type")
    var type: Int = 0
        private set

    @SerializedName("is_payer")
    var isPlayer: Int = 0
        private set

    @SerializedName("free_times")
    var times: Int = 0
        private set

    var cost: Int = 0
        private set

    var earn: Int = 0
        private set

    val enable: Int = 1

    /**
     * True when isPlayer is 0; any other value gives false.
     */
    fun isPeerDeductor() = isPlayer == 0
}
