/*
 * Carries a single portrait string for a user and implements ProguardKeep.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class VoiceCardRelationUserBean(
    val portrait:String
):ProguardKeep{
}
