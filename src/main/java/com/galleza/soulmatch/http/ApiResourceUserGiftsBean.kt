/*
 * Response listing GiftBean entries under gifts; dm_error and error_msg report the outcome, while
 * dft_select and max_gold arrive as plain integers beside the list.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GiftBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiResourceUserGiftsBean(
  @SerializedName("dft_select")
  val dftSelect: Int,
  @SerializedName("dm_error")
  val dmError: Int,
  @SerializedName("error_msg")
  val errorMsg: String,
  @SerializedName("gifts")
  val gifts: List<GiftBean>,
  @SerializedName("max_gold")
  val maxGold: Int
) : ProguardKeep
