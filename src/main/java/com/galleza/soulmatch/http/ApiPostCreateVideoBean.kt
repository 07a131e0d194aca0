/*
 * Video entry of a post-create request, holding its cover and video URL.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCreateVideoBean(
    val cover: String,
    val url: String
) : ProguardKeep
