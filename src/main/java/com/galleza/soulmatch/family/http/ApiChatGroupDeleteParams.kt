/*
 * Request body for deleting a group, with fid sent as "liveid" and type defaulting to "family".
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupDeleteParams(
    @SerializedName("liveid") val fid:Int,
    val type:String = "family"
) : ProguardKeep
