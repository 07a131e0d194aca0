/*
 * A named tab of scripts; dramas holds its loaded scripts and stays empty until they are fetched.
 */
package com.galleza.soulmatch.voice.model

import com.galleza.soulmatch.voice.http.ScriptModel
import com.quavatro.ingkee.base.utils.ProguardKeep

class Tab(val id: Int = 0, val name: String = "",var dramas: List<ScriptModel.SimpleScript> = emptyList()): ProguardKeep{

    @Transient
    var action:((ScriptModel.SimpleScript) -> Unit)? = null
}
