/*
 * Holds the request values for subscribing to one charge_id, with uid defaulting to 0.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.network.http.param.ParamEntity

class SubscribeParam(
    val uid: Int = 0,
    val charge_id: Int,
    val manner: String,
    val app_id: String,
    val return_app: String
) : ParamEntity()
