/*
 * Holds a post's id and its creator's uid; without @SerializedName the JSON keys follow the
 * property names.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostBean(
    val post_id: String,
    val create_uid: Int,
) : ProguardKeep
