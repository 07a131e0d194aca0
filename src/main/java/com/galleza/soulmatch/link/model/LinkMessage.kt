/*
 * Base type for link messages. Gson maps tp and err onto type and error, and event is transient,
 * so it is never serialized.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

open class LinkMessage(
    @SerializedName("tp")
    val type:String = "",
    @SerializedName("err")
    val error:Int = 0,

    val content:String = "",

    @Transient
    var event:String = ""
):ProguardKeep{

    fun success() = error == 0

    /**
     * Returns content only when err is non-zero, and returns an empty string otherwise.
     */
    fun error() = if(success()) "" else content

    open fun check(): Boolean {
        return false
    }
}
