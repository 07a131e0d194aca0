/*
 * An envelope for the user gift list: dm_error and error_msg report the outcome, and data holds
 * the payload.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiGiftBagUserGiftsBean (

        @SerializedName("dm_error")
        val dmError: Int,
        @SerializedName("error_msg")
        val errorMsg: String,
        @SerializedName("data")
        val data: ApiGiftBagUserGiftsData

) : ProguardKeep
