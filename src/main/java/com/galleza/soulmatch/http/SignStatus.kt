/*
 * Holds an image, a title and a count; the JSON keys match the field names.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class SignStatus(
    val img: String,
    val title: String,
    val count: Int
): ProguardKeep
