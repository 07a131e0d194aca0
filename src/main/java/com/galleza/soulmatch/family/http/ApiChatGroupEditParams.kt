/*
 * Request body for editing a group that mirrors the add request: name goes out as "title", fid as
 * "liveid", and type defaults to "family".
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupEditParams(
    @SerializedName("liveid") val fid:Int,
    @SerializedName("title")  val name:String,
    val cover:String,
    val notice:String,
    val type:String = "family"
) : ProguardKeep
