/*
 * Groups the values sent to create a payment for one charge_id, with channel defaulting to 0.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.network.http.param.ParamEntity

class PaymentCreateParam(
    val channel: Int = 0,
    val charge_id: Int,
    val manner: String,
    val wx_sign: String,
    val extend_act: String,
    val extend_data: String,
    val coupon_id: Int
) : ParamEntity()
