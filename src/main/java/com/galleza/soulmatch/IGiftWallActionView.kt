package com.galleza.soulmatch

/**
 * The gift wall as its sender sees it: open it, show the running combo (gift picture, count and
 * the time left in percent), show or hide the combo button, and fetch the wallet again.
 */
interface IGiftWallActionView {
    fun animateEnter()

    fun updateCombo(url: String?, num: Int?, progress: Int?)

    fun setBusy(isBusy: Boolean)

    fun updateWallet()
}
