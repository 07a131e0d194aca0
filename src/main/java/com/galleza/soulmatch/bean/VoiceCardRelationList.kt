/*
 * Holds the list of VoiceCardRelationBean items and implements the ProguardKeep marker.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

data class VoiceCardRelationList(
    val list: List<VoiceCardRelationBean>
) : ProguardKeep
