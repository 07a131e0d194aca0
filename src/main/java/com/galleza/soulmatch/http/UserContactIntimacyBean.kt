/*
 * Pairs a contact user with intimacy, last-chat text and online flag; all parameters have
 * defaults, so Kotlin also emits a no-argument constructor.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserContactIntimacyBean(
    @SerializedName("user")
    var user: ContactUser = ContactUser(),
    @SerializedName("value")
    var intimacy: String = "",
    @SerializedName("chat_before")
    var lastMsgTime: String = "",
    @SerializedName("is_online")
    var active: Int = 1
) : ProguardKeep
