package com.galleza.soulmatch

import android.view.MotionEvent
import android.view.View
import com.galleza.soulmatch.bean.GiftBean

/**
 * What a gift wall view asks of the one who sends for it: send the chosen gift (from the bag or
 * not), take the touches on the combo button, and tidy up when the wall closes.
 */
interface IGiftWallView {
    fun sendGift(gift: GiftBean, fromBag: Boolean = false)

    fun refreshGiftWall()

    fun onTouch(view: View, event: MotionEvent): Boolean

    fun setLongPressHandled(handled: Boolean)
}
