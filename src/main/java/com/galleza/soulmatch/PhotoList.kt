/*
 * Gson holder for the photo_info array; the list stays null when that field is missing.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.PhotoBean
import com.google.gson.annotations.SerializedName

data class PhotoList(
    @SerializedName("photo_info") val photoLists: List<PhotoBean>? = null
)
