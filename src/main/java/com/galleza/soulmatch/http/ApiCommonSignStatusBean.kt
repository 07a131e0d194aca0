/*
 * A sign status reply whose need_pop and today_sign integer flags are read as Booleans by
 * same-named methods.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiCommonSignStatusBean(
        var count: Int,
        @SerializedName("need_pop")
        var needPop: Int,
        val setting: List<SignStatus>,
        @SerializedName("today_sign")
        var todaySign: Int,
        val ts: Long
) : ProguardKeep {
    /**
     * Only the value 1 counts as true; 0 or any other number gives false.
     */
    fun needPop(): Boolean {
        return needPop == 1
    }

    fun todaySign(): Boolean {
        return todaySign == 1
    }
}
