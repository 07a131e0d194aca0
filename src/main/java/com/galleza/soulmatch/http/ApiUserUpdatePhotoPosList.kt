/*
 * Gson writes the ordered list of photo keys under the JSON name "key", not "photoList".
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserUpdatePhotoPosList(@SerializedName("key") val photoList: List<String>) : ProguardKeep
