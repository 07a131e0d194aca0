package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 家族公约
 */
class ChatGroupManual (
    @SerializedName("text")
    val text: String = ""
): ProguardKeep
