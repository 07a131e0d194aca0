/*
 * Gson-mapped effect data: the JSON key animation fills effect, and the other fields default when
 * unset.
 */
package com.galleza.soulmatch.present

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class EffectBean(
    val id: Int = 0,
    val portrait: String = "",
    val text: String = "",
    val duration: Float = 2f,
    @SerializedName("animation")
    val effect: String = ""
) : ProguardKeep
