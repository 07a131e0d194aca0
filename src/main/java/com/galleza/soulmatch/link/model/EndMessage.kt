/*
 * Message tagged "call" that records which side ended the call.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class EndMessage(
    @SerializedName("from")
    val from: String = ""
) : LinkMessage("call") {

    /**
     * check() reports true for every instance, whatever from holds.
     */
    override fun check() = true
}
