/*
 * Gson-mapped badge setting whose scale is 3 when built from Kotlin without an argument.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiResourceGiftBadgeBean(
  @SerializedName("scale")
  val scale: Int = 3
) : ProguardKeep
