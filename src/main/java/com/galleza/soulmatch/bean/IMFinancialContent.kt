/*
 * Holds earnings fields that Gson parses, with an integer flag read as a boolean.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class IMFinancialContent(
    val earn: Int = 0,
    @SerializedName("earn_text")
    val earnText: String = "",
    val tips: String = "",
    @SerializedName("need_show_tips")
    val needShowTips: Int = 0
) : ProguardKeep {

    /**
     * Only 1 returns true; the default 0 gives false.
     */
    fun needShowTips(): Boolean {
        return needShowTips == 1
    }

}
