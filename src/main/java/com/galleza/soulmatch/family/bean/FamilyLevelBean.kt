/*
 * Level progress for a family: the current level, the maximum for that level and the accumulated
 * total, read by Gson.
 */
package com.galleza.soulmatch.family.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class FamilyLevelBean(
    @SerializedName("level")
    var level:Int,
    @SerializedName("current_level_max")
    var currentLevelMax:Int,
    @SerializedName("total")
    var total:Int
):ProguardKeep{

}
