/*
 * Free call offer: the call type, the number of free times, a source, a name and display content.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Every field is required; no defaults apply.
 */
class FreeCallBean(
    @SerializedName("call_type")
    val type: Int,

    @SerializedName("free_times")
    val times: Int,

    @SerializedName("source")
    val source: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("content")
    val content: String
): ProguardKeep
