/*
 * Gson-mapped "c.video.match.succ" message holding a nullable sender and receiver MatchUser;
 * sendUser stays mutable after parsing.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName

data class VideoMatchSucMessage(
    @SerializedName("sendUser")
    var sendUser: MatchUser? = null,
    @SerializedName("receiveUser")
    val receiveUser: MatchUser? = null
) : LinkMessage("c.video.match.succ")
