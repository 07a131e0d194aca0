/*
 * Response carrying a dm_error code, its error_msg text and two MultiGiftResource lists, one read
 * from spine_resource and one from threed_resource.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiResourceGiftBean(
  @SerializedName("dm_error")
  val dmError: Int,
  @SerializedName("error_msg")
  val errorMsg: String,
  @SerializedName("spine_resource")
  val spineResources: List<MultiGiftResource>,
  @SerializedName("threed_resource")
  val videoResources: List<MultiGiftResource>
) : ProguardKeep
