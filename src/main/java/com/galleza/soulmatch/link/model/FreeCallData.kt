/*
 * Counts the free calls left from a Gson-parsed list of typed entries: type 1 gives video and type
 * 0 gives audio.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class FreeCallData(
    @SerializedName("type_list")
    val list:List<FreeCallBean> = emptyList()
):ProguardKeep{

    fun freeVideoTimes():Int{
        if(list.isEmpty()){
            return 0
        }

        // Only the first entry of the matching type counts, and a missing entry gives 0.
        return list.firstOrNull {
            it.type == 1
        }?.times ?: 0
    }

    fun freeAudioTimes():Int{
        if(list.isEmpty()){
            return 0
        }

        return list.firstOrNull {
            it.type == 0
        }?.times ?: 0
    }
}
