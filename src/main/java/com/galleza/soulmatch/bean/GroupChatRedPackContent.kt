/*
 * Carries red packet fields that Gson maps from snake_case keys, with helpers that read the status
 * and rec_status codes.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Every Int defaults to -1, so an unset status makes all four checks return false.
 */
class GroupChatRedPackContent(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("desc")
    val content: String = "",
    @SerializedName("golds")
    val golds: Int = -1,
    @SerializedName("num")
    val num: Int = -1,
    @SerializedName("rec_golds")
    val recGolds: Int = -1,
    @SerializedName("rec_num")
    val recNum: Int = -1,
    @SerializedName("status")
    val status: Int = -1,
    @SerializedName("rec_status")
    val recStatus: Int = -1,
    @SerializedName("status_desc")
    val statusContent: String = "",
    @SerializedName("earn_golds")
    val earnGolds: Int = -1
) : ProguardKeep {

    /**
     * Reads recStatus rather than status, so it is independent of the other three checks.
     */
    fun hasGet(): Boolean {
        return recStatus == 1
    }

    fun isPastDue(): Boolean {
        return status == 2
    }

    fun isEmpty(): Boolean {
        return status == 1
    }

    fun canGet(): Boolean {
        return status == 0
    }

}
