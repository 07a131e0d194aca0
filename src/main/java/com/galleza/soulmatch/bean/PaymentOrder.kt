/*
 * Holds the response to an order request; the fields without SerializedName, such as noncestr and
 * prepayid, are matched by Gson to JSON keys of the same name.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class PaymentOrder(
    @SerializedName("dm_error")
    val errorCode: Int = 0,
    @SerializedName("error_msg")
    val errorMsg: String = "",
    var order: String,
    var noncestr: String,
    var partnerid: String,
    var prepayid: String,
    var sign: String,
    var timestamp: String,
    var is_first_charge: Boolean,
    var sign_date: String
) : ProguardKeep
