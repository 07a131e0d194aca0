package com.galleza.soulmatch

import android.view.MotionEvent
import android.view.View
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.http.GiftSendBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sends what the gift wall chooses to the users set with [setUids], and runs the combo: after a
 * combo gift is sent the combo button shows for [comboWindowMs], counting down; a tap on it sends
 * the same gift again as the next hit of the combo and starts the count again, and holding it
 * sends a hit every [REPEAT_MS] while long presses are handled. When the time runs out the combo
 * ends and the button hides. Each sent gift is handed to [onSendSuccess], which by default passes
 * it to [onSent]. The chat screen overrides onSendSuccess; the call screen gives onSent.
 */
open class GiftWallController(
    private val comboWindowMs: Long,
    private val actionView: IGiftWallActionView,
    private val bagView: IGiftBagActionView,
    private val onSent: (GiftSendBean) -> Unit = {}
) : IGiftWallView {

    private val scope = MainScope()

    private var uids = IntArray(0)
    private var comboGift: GiftBean? = null
    private var countdown: Job? = null
    private var repeater: Job? = null
    private var longPressHandled = false

    open fun onSendSuccess(giftSendBean: GiftSendBean) {
        onSent(giftSendBean)
    }

    fun setUids(uids: IntArray) {
        this.uids = uids
    }

    fun show(uids: IntArray) {
        setUids(uids)
        actionView.animateEnter()
    }

    /** Sends to [uids] from now on and ends a running combo. */
    fun setTargetsAndCancel(uids: IntArray) {
        setUids(uids)
        endCombo()
    }

    /** The gifts the wall offers. */
    open fun getGiftList(): List<GiftBean> = GiftResourceManager.getNormalGifts().toList()

    /** Opens the wall for sending to the one user [uid]. */
    fun updateTargets(uid: Int) {
        show(intArrayOf(uid))
    }

    override fun sendGift(gift: GiftBean, fromBag: Boolean) {
        if (uids.isEmpty()) return
        if (fromBag) {
            GiftSender.sendBagGifts(uids, gift, { bean, item ->
                bagView.onGiftBagSent(item)
                onSendSuccess(bean)
            })
            return
        }
        GiftSender.sendGifts(uids, gift, success = {
            actionView.updateWallet()
            onSendSuccess(it)
            if (gift.type == GiftType.COMBO.value && gift.num == 1 && uids.size == 1) startCombo(gift)
        })
    }

    override fun refreshGiftWall() {
        endCombo()
        actionView.updateWallet()
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val gift = comboGift ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                view.isPressed = true
                sendGift(gift)
                if (longPressHandled) {
                    repeater?.cancel()
                    repeater = scope.launch {
                        delay(LONG_PRESS_MS)
                        while (comboGift === gift) {
                            sendGift(gift)
                            delay(REPEAT_MS)
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.isPressed = false
                repeater?.cancel()
                repeater = null
            }
        }
        return true
    }

    override fun setLongPressHandled(handled: Boolean) {
        longPressHandled = handled
        if (!handled) {
            repeater?.cancel()
            repeater = null
        }
    }

    private fun startCombo(gift: GiftBean) {
        comboGift = gift
        actionView.setBusy(true)
        countdown?.cancel()
        countdown = scope.launch {
            val steps = (comboWindowMs / TICK_MS).coerceAtLeast(1)
            for (step in steps downTo 0) {
                actionView.updateCombo(gift.image, gift.seq, (step * 100 / steps).toInt())
                delay(TICK_MS)
            }
            endCombo()
        }
    }

    private fun endCombo() {
        countdown?.cancel()
        countdown = null
        repeater?.cancel()
        repeater = null
        // A combo code of 0 makes the next combo gift start a new combo.
        comboGift?.comboCode = 0
        comboGift = null
        actionView.setBusy(false)
    }
}

private const val TICK_MS = 100L
private const val LONG_PRESS_MS = 500L
private const val REPEAT_MS = 200L
