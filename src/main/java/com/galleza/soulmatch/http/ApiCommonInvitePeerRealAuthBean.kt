/*
 * Wraps an invite reply by mapping its JSON "succ" string to tips.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiCommonInvitePeerRealAuthBean(
        @SerializedName("succ") val tips: String
): ProguardKeep
