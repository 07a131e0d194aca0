/*
 * Models a script with its caption, accompaniment URL and backgrounds, read from Gson names, and
 * cycles through the backgrounds with a shared index.
 */
package com.galleza.soulmatch.voice.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class Script(val id: Int, @SerializedName("caption_text") val scenario: String, @SerializedName("accompany_url") val accompany: String, val backgrounds: MutableList<Background> = mutableListOf(), var index: Int = 0): ProguardKeep {
    var local: String?= null

    fun getBackground(change:Boolean = false):Background?{
        return if(backgrounds.isNotEmpty() && index >= 0 && index < backgrounds.size) {
            // The index moves before the read, so change returns the next background: with three
            // backgrounds and index 2, index becomes 0 and backgrounds[0] is returned.
            if(change) changeIndexOfBackground()
            backgrounds[index]
        }
        else null
    }

    private fun changeIndexOfBackground(){
        index = (index + 1) % backgrounds.size
    }
}
