package com.galleza.soulmatch

import android.os.Handler
import android.os.Looper
import com.galleza.soulmatch.link.model.LinkMessage
import com.galleza.soulmatch.link.model.MatchPremiseBean
import com.galleza.soulmatch.link.model.MatchState
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * One kind of random match (voice or video) as [MatchManager] drives it: its state (IDLE or
 * MATCH_ING), the start and stop requests, the heartbeat that keeps this user in the match pool
 * while matching, the premise check, and the success message [T] from the long connection.
 */
abstract class MatchModel<T : LinkMessage> {

    private val state = SettableLiveData(MatchState.IDLE)

    /** The pending start request; a new start or a stop cancels it. */
    protected var matchJob: Job? = null

    /** The pending premise check; a new check or a stop cancels it. */
    protected var premiseJob: Job? = null

    private var heartbeatJob: Job? = null

    private var listener: ((Boolean) -> Unit)? = null

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val sender by lazy { PortSender() }

    fun getMatchState(): SettableLiveData<MatchState> = state

    protected fun matchState(): SettableLiveData<MatchState> = state

    /** Matching is under way: started and not stopped since. */
    fun isRunning(): Boolean = state.value == MatchState.MATCH_ING

    /** The match screen listens here for the link result (true: the link was made). */
    fun setListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    fun notifyLinkResult(isSuccess: Boolean) {
        listener?.invoke(isSuccess)
    }

    /** Starts matching if it is not under way; once the server took the request, heartbeats run. */
    fun startMatch() {
        startMatch(false) { startHeartbeat() }
    }

    abstract fun startMatch(isForce: Boolean, afterStartMatch: () -> Unit)

    /** Stops the heartbeat; subclasses first tell the server and set the state back to IDLE. */
    open fun stopMatch() {
        stopHeartbeat()
    }

    /** Ends this match; with [notifyLink] the listener is told that no link came of it. */
    fun cancelMatch(notifyLink: Boolean) {
        stopMatch()
        matchJob?.cancel()
        if (notifyLink) {
            notifyLinkResult(false)
        }
    }

    /** Drops the pending start request, and with [stopHeartbeat] the heartbeat too. */
    protected fun resetMatch(stopHeartbeat: Boolean) {
        matchJob?.cancel()
        if (stopHeartbeat) {
            stopHeartbeat()
        }
    }

    /** A match came in: this user leaves the match pool, so the start request and heartbeat stop. */
    protected fun onMatched() {
        resetMatch(true)
    }

    abstract fun handleMatchMessage(message: T)

    abstract fun release()

    /** Sends one heartbeat on [channel]. */
    abstract fun sendHeartbeat()

    protected abstract suspend fun fetchPremise(): ApiResult<MatchPremiseBean?>

    /** Asks the server whether this user may match now (error code 0) and why not otherwise. */
    suspend fun loadPremise(): ApiResult<MatchPremiseBean?> = fetchPremise()

    protected fun logPrefix(): String = javaClass.simpleName

    protected fun handler(): Handler = mainHandler

    /** The long-connection sender the heartbeats go out on. */
    protected fun channel(): PortSender = sender

    private fun startHeartbeat() {
        heartbeatJob?.cancel()
        sender.subscribe()
        heartbeatJob = MainScope().launch {
            while (isActive && isRunning()) {
                sendHeartbeat()
                delay(HEARTBEAT_INTERVAL)
            }
        }
    }

    private fun stopHeartbeat() {
        val job = heartbeatJob ?: return
        heartbeatJob = null
        job.cancel()
        sender.unsubscribe()
    }

    companion object {
        /** The same pace as the group chat's keep-alive: one beat every three seconds. */
        private const val HEARTBEAT_INTERVAL = 3_000L
    }
}
