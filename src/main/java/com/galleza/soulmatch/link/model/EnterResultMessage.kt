/*
 * Message tagged "match.linked" carrying the remaining time in seconds.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class EnterResultMessage(

    @SerializedName("remaining_time")
    val timer: Int = 180
) : LinkMessage("match.linked")
