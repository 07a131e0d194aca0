/*
 * Holds two flags, mapped by Gson from snake_case keys, for whether the user has charged or
 * withdrawn cash.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The constructor defaults both flags to false.
 */
class WalletStatusBean(
    // 是否充值过
    @SerializedName("have_charged")
    val haveCharged: Boolean = false,
    // 是否提现过
    @SerializedName("have_withdrew_cash")
    val haveDrew: Boolean = false
) : ProguardKeep
