/*
 * Lets a combo view be marked busy and have its count text, sn and state updated.
 */
package com.galleza.soulmatch

interface ComboViewListener {

    fun setBusy(busy: Boolean)

    fun changeComboViewInfo(totalCntText: String? = null, sn: Int? = null, currState: Int? = null)
}
