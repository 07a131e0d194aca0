/*
 * Wraps one image URL for the images list of a post-create request.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCreateMediasBean(
    val url: String
) : ProguardKeep
