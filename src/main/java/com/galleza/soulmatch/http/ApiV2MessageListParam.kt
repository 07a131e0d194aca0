/*
 * Chat-list request starting at a version cursor; unless a caller passes updateTime, it defaults
 * to the current epoch milliseconds at construction.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageListParam(
        @SerializedName("version_id")
        val versionId: Long,
        @SerializedName("update_time")
        val updateTime : Long = System.currentTimeMillis()
) : ProguardKeep
