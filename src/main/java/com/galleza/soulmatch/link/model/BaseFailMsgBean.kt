/*
 * Generic response holding a success code and a failure message.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class BaseFailMsgBean(val success: Int,
                      @SerializedName("fail_msg") val failMsg: String
) : ProguardKeep {
    /**
     * Here 0 means success, so 0 gives true and 1 gives false.
     */
    fun isSuccess() = success == 0
}
