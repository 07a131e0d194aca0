/*
 * Server limits for sending a group red packet: the total gold cap, the maximum number of shares,
 * and the highest and lowest gold allowed per share.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupSendRedPackConfigBean(
    @SerializedName("max_golds")
    val maxGolds: Int,
    @SerializedName("max_num")
    val maxNum: Int,
    @SerializedName("max_single_golds")
    val maxSingleGolds: Int,
    @SerializedName("least_single_golds")
    val leastSingleGolds: Int
) : ProguardKeep
