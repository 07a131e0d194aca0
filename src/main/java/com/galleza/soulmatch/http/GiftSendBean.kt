/*
 * Holds the response to sending a gift: an error code, an error message and the message content.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.IMGiftContent
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GiftSendBean constructor(
    @SerializedName("dm_error") val dmError: Int,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("msg") val msg: IMGiftContent
) : ProguardKeep
