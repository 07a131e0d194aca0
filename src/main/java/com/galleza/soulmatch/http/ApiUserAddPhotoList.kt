/*
 * Maps the JSON array under the key url onto photoList, a list of strings.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserAddPhotoList(
  @SerializedName("url")
  val photoList: List<String>
) : ProguardKeep
