/*
 * LinkMessage of type video.call.linked whose remaining_time defaults to 180.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class VideoCallConnectMessage(@SerializedName("remaining_time") val timer: Int = 180) :
    LinkMessage(type = "video.call.linked")
