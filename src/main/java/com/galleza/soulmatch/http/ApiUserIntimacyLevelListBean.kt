/*
 * Wraps the list of intimacy level stages found under the JSON key list.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyLevelListBean(
    @SerializedName("list")
    val list: List<ApiUserIntimacyLevelBean>
) : ProguardKeep
