/*
 * Holds the response for the payment list: an error code and message, the balance, the payment
 * options and an optional discount activity. payments is a var, so callers may replace it.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class PaymentListBean(
    @SerializedName("dm_error")
    val errorCode: Int = 0,
    @SerializedName("error_msg")
    val errorMsg: String = "",
    @SerializedName("balance")
    val balance: PaymentBalance,
    @SerializedName("payments")
    var payments: List<PaymentBean> = emptyList(),
    @SerializedName("discount_act")
    val discountAct: DiscountAct? = null
) : ProguardKeep
