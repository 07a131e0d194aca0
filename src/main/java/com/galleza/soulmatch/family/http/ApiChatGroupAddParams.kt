/*
 * Request body for creating a group, where name is serialized under the JSON key "title" and type
 * is "family" unless a caller passes another value.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiChatGroupAddParams(
    @SerializedName("title") val name:String,
    val cover:String,
    val notice:String,
    val type:String = "family"
) : ProguardKeep
