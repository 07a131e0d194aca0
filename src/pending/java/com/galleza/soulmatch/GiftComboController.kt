/*
 * Runs a gift panel's send and combo flow. A short tap on the send control sends once, and holding
 * it sends again every second, each time through GiftSender to the first target uid. A successful
 * send restarts a coroutine countdown that ticks every 100 ms and shrinks the combo view's
 * progress; at zero, resetCombo reports the gift and sends it silently. sendGift sends to all
 * targets and enters combo mode only for a combo-type gift of quantity one sent to a single user.
 * Targets must be set before sending, because every path checks or indexes targetUids.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.http.GiftSendBean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

open class GiftComboController(
    private val initialComboCount: Int,
    private val giftWallView: GiftWallView,
    private val giftComboView: GiftComboView,
    private val onGiftSent: ((GiftBean) -> Unit)? = null,
    private val giftSendCallback: ((GiftSendBean) -> Unit)
) : GiftPanelController {
    /**
     * Uptime taken at ACTION_DOWN, so that ACTION_UP can tell a tap shorter than 1000 ms from a
     * hold.
     */
    private var lastTouchTime: Long = 0L
    private var tickerChannel: ReceiveChannel<Unit>? = null

    private var currentGift: GiftBean? = null
    /**
     * Makes resetCombo act once per combo, so the report and the silent send are not repeated.
     */
    private var comboActive = false
    private var targetUids: IntArray = intArrayOf()

    @SuppressLint("SetTextI18n")
    open fun showGift(gift: GiftBean) {
        // Ends any running combo first, so the previous gift is reported and sent before
        // currentGift is replaced.
        resetCombo()
        currentGift = gift
        beginComboCountdown()
    }

    open fun cancelCombo() {
        tickerChannel?.cancel()
        resetCombo()
    }


    /**
     * Remaining combo time in ms, counted down by 100 on each tick.
     */
    private var comboCountdown: Int = initialComboCount

    private fun beginComboCountdown() {
        comboActive = true
        val gift = currentGift
        giftComboView.showCombo(gift?.image, gift?.num, 0)
        giftComboView.setBusy(true)

        // With initialComboCount 3000, the first tick leaves 2900 and progress 2900*100/3000 = 96;
        // about 30 ticks reach zero.
        comboCountdown = initialComboCount

        // 每 100ms 递减倒计时并刷新进度，归零时结束连击
        MainScope().launch {
            // Receiving on a cancelled channel throws, so this ends any earlier countdown loop;
            // the loop below ends the same way after it cancels its own channel at zero.
            tickerChannel?.cancel()
            // An initial delay of 0 makes the first receive return at once, so the first 100 ms is
            // deducted immediately.
            tickerChannel = ticker(100, 0)
            tickerChannel?.receive()
            comboCountdown -= 100
            while (true) {
                if (comboCountdown <= 0) {
                    tickerChannel?.cancel()
                    resetCombo()
                } else {
                    giftComboView.updateProgress(progress = comboCountdown * 100 / initialComboCount)
                }
                tickerChannel?.receive()
                comboCountdown -= 100
            }
        }
    }

    private fun resetCombo() {
        if (!comboActive) return
        comboActive = false
        val gift = currentGift
        if (gift != null) {
            onGiftSent?.invoke(gift)
            // Only the first target receives the silent send.
            if (targetUids.isNotEmpty()) {
                GiftSender.sendGiftSilently(targetUids[0], gift)
            }
        }
        giftComboView.setBusy(false)
    }

    /**
     * Set by a tap or a repeat send, so that a second send is blocked on the same press.
     */
    private var longPressHandled = false

    fun setLongPressHandled(handled: Boolean) {
        longPressHandled = handled
    }

    /**
     * While the button is held, this sends once per second and reposts itself until ACTION_UP or
     * ACTION_CANCEL removes it.
     */
    private val repeatRunnable = object : Runnable {
        override fun run() {
            setLongPressHandled(true)
            comboEndAction.invoke()
            MainHandler.postDelayed(this, 1_000L)
        }
    }
    /**
     * Blocks overlapping sends; both send callbacks clear it.
     */
    private var isSendInProgress = false

    /**
     * Increments seq before each send and undoes the increment on failure; on success, it restarts
     * the countdown at full time.
     */
    private var comboEndAction: () -> Unit = {
        if (!isSendInProgress && targetUids.isNotEmpty()) {
            currentGift?.let { gift ->
                gift.seq++
                isSendInProgress = true
                if (targetUids.isNotEmpty()) {
                    GiftSender.sendToUser(targetUids[0], gift,
                        { res ->
                            isSendInProgress = false
                            giftSendCallback.invoke(res)
                            beginComboCountdown()
                            giftWallView.refreshGifts()
                        },
                        { _ ->
                            isSendInProgress = false
                            gift.seq -= 1
                        }
                    )
                }
            }
        }
    }

    open fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = SystemClock.uptimeMillis()
                longPressHandled = false
                MainHandler.postDelayed(repeatRunnable, 1_000L)
            }

            MotionEvent.ACTION_UP -> {
                MainHandler.removeCallback(repeatRunnable)
                val upTime = SystemClock.uptimeMillis()
                // 短按触发
                if (!longPressHandled && (upTime - lastTouchTime) < 1_000L) {
                    longPressHandled = true
                    comboEndAction.invoke()
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                MainHandler.removeCallback(repeatRunnable)
            }

            else -> {}
        }
        // Consumes every event, so this view keeps receiving the gesture.
        return true
    }

    override fun sendGift(gift: GiftBean, sendAll: Boolean) {
        // Reports the gift before checking the targets, so the report happens even when the method
        // then shows the empty-receiver toast.
        onGiftSent?.invoke(gift)
        if (targetUids.isEmpty()) {
            ToastHelper.showDelayed(ResUtils.getString(R.string.tips_send_gift_to_empty_receiver))
            return
        }

        if (sendAll) {
            GiftSender.sendBagGifts(targetUids, gift,
                { res, item ->
                    giftSendCallback(res)
                    giftWallView.refreshGifts()
                    giftWallView.onGiftBagSent(item)
                }
            )
        } else {
            GiftSender.sendGifts(targetUids, gift,
                { res ->
                    giftSendCallback.invoke(res)
                    // Any other send, such as a larger quantity or several receivers, ends the
                    // combo instead of starting one.
                    if (gift.type == GiftType.COMBO.value && gift.num == 1 && targetUids.size == 1) {
                        showGift(gift)
                    } else {
                        cancelCombo()
                    }
                    giftWallView.refreshGifts()
                }
            )
        }
    }

    open fun updateTargets(vararg users: Int) {
        setTargetUids(*users)
        giftWallView.onGiftBagCleared()
    }

    fun setTargetUids(vararg users: Int) {
        // Stores the vararg array itself, not a copy.
        this.targetUids = users
    }

    open fun getGiftList(): List<GiftBean> = ResIdResolver.getNormalGifts().toList()

    fun refreshGiftWall() = giftWallView.onGiftBagCleared()

    fun setTargetsAndCancel(uIds: IntArray) {
        this.targetUids = uIds
        cancelCombo()
    }

    companion object
}
