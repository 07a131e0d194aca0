/*
 * Gson wrapper that reads the user's join effect entries from the JSON "list" array.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiJoinEffectsUserList(
    @SerializedName("list")
    val list: List<ApiJoinEffectsUserBean>
) : ProguardKeep
