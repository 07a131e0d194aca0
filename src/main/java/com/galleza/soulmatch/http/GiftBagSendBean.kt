/*
 * Holds the response to sending a bag gift: an error code and message, a gold amount, the message
 * content and the bag item.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.IMGiftContent
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GiftBagSendBean constructor(
    @SerializedName("dm_error") val dmError: Int,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("gold") val gold: Int,
    @SerializedName("msg") val msg: IMGiftContent,
    @SerializedName("bag_item") val bagItem: GiftBagSendItem
) : ProguardKeep
