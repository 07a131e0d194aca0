/*
 * Describes one script background, an image or video chosen by type. Equality covers all four
 * fields, so list lookups match distinct but equal instances.
 */
package com.galleza.soulmatch.voice.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class Background(val id: Int = 0,val type: Int = 0,val url: String = "",val cover: String = ""): ProguardKeep{

    override fun hashCode(): Int {
       var result = id
       result = 31 * result + type
       result = 31 * result + url.hashCode()
       result = 31 * result + cover.hashCode()
       return result
    }

    override fun equals(other: Any?): Boolean {
        if(other !is Background) return false
        return  id == other.id
                && type == other.type
                && url == other.url
                && cover == other.cover
    }

    companion object {
        /**
         * These are the values expected in type; the class itself does not check them.
         */
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
    }
}
