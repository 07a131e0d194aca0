package com.galleza.soulmatch

/**
 * 语音连麦状态管理
 *
 * Holds the state of this device's voice link (a voice date): idle, inviting (a call is sent and
 * not yet answered) or receiving (a call came in and waits for this user's answer). The router,
 * the recorders and the call screens ask it before they start anything that needs the microphone
 * or leaves the call.
 */
class LinkManager private constructor() {

    @Volatile
    private var state: Int = STATE_IDLE

    /** Run once when a call from another user comes in; a recorder sets it to stop its take. */
    private var receiveInviteCallBack: (() -> Unit)? = null

    fun isIdle(): Boolean = state == STATE_IDLE

    fun isInviting(): Boolean = state == STATE_INVITING

    /**
     * True when nothing holds the voice link; otherwise tells the user that a voice call is going
     * on and answers false.
     */
    fun linkCheck(): Boolean {
        if (isIdle()) return true
        ToastHelper.showDelayed("正在语音通话中，请稍后再试")
        return false
    }

    /**
     * Another user calls this device ([isMatch] for a random voice match): the call waits for this
     * user's answer, and whoever asked to hear of incoming calls is told.
     */
    fun startReceive(title: String, isMatch: Boolean) {
        AppLog.debug(formatLogMessage("startReceive title=$title isMatch=$isMatch"))
        state = STATE_RECEIVING
        receiveInviteCallBack?.invoke()
    }

    /** Withdraws an unanswered call; a call already in progress is left alone. */
    fun stopInvite() {
        if (state == STATE_INVITING) state = STATE_IDLE
    }

    /** Ends the call, whatever stage it had reached. */
    fun endLinking() {
        state = STATE_IDLE
    }

    companion object {
        private const val STATE_IDLE = 0
        private const val STATE_INVITING = 1
        private const val STATE_RECEIVING = 2

        val instance: LinkManager by lazy { LinkManager() }

        fun isIdle(): Boolean = instance.isIdle()

        fun isInviting(): Boolean = instance.isInviting()

        fun linkCheck(): Boolean = instance.linkCheck()

        fun setReceiveInviteCallBack(callback: (() -> Unit)?) {
            instance.receiveInviteCallBack = callback
        }
    }
}
