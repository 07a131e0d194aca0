/*
 * Maps a numeric state to an Android View visibility.
 */
package com.galleza.soulmatch.http

import android.view.View
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiUserHydrangeaStateBean(
    @SerializedName("state")
    val state: Int
) : ProguardKeep {

    /**
     * State 1 gives VISIBLE; 0 or any other value gives GONE, never INVISIBLE.
     */
    fun getVisible(): Int = if (state == 1) View.VISIBLE else View.GONE
}
