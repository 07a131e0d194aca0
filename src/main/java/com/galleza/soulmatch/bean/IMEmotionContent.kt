/*
 * Pairs origin and thumb IMGifData with an id, compared by value.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class IMEmotionContent(
    var origin: IMGifData = IMGifData(),
    var thumb: IMGifData = IMGifData(),
    var id: String = ""
) : ProguardKeep
