/*
 * Post-create request holding text, type and an optional location; images default to an empty list
 * and video to an empty cover and url.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.base.LocationParam
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCreateBean(
    val text: String,
    val images: List<ApiPostCreateMediasBean> = listOf(),
    val video: ApiPostCreateVideoBean = ApiPostCreateVideoBean("", ""),
    val type: Int,
    var location: LocationParam? = null
) : ProguardKeep
