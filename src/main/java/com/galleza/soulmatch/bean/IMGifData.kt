/*
 * Holds gif and webp strings plus ints h and w, all var.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class IMGifData(
    var gif: String = "",
    var h: Int = 0,
    var w: Int = 0,
    var webp: String = ""
) : ProguardKeep
