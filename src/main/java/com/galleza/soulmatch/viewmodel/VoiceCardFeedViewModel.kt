/*
 * Coordinates the voice card tabs. It holds the showing tab index with a CAN_PLAY flag bit, the
 * current filter gender and timbre, and a list of child refresh callbacks. Play-state events from
 * tabs go through postCardState into an Rx pipeline. The pipeline drops events from tabs not
 * allowed to act and consecutive duplicates, then drives the single shared CardPlayHolder and
 * records which tab last bound it.
 */
package com.galleza.soulmatch.viewmodel

import androidx.fragment.app.Fragment
import com.galleza.soulmatch.AppContextHolder
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.model.RelationshipViewModel
import com.galleza.soulmatch.voicecard.CardPlayHolder
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.subjects.PublishSubject

/**
 * 声鉴tab的view model
 */
class VoiceCardFeedViewModel(fragment: Fragment) : BaseViewModel() {

    enum class PlayState {
        PLAY, BIND_NOT_PLAY, PAUSE, STOP;

        /**
         * Compares by declaration order, so PLAY is at least every state, and
         * STOP.isAtLeast(PAUSE) is false.
         */
        fun isAtLeast(state: PlayState) = this <= state
    }

    companion object {
        /**
         * Bit 30 of showingIndex, kept apart from the tab index held in the lower bits.
         */
        const val CAN_PLAY = 1 shl 30
    }

    /**
     * The tab that last sent PLAY or BIND_NOT_PLAY; only that tab's PAUSE and STOP reach the
     * holder.
     */
    private var playTabId = 0

    var filterGender: Int = -1
        private set

    var filterTimbre: Int = -1
        private set

    val showingIndex = SettableLiveData<Int>()

    private val refreshChildList = mutableListOf<() -> Unit>()

    private val cardMediaPipeline =
            PublishSubject
                    .create<Triple<Int, PlayState, ((CardPlayHolder) -> Unit)?>>()

    private val cardPlayHolder = CardPlayHolder()

    val likeViewModel: RelationshipViewModel by lazy { ViewModelHelper.of(AppContextHolder.getApplication()).get(RelationshipViewModel::class.java) }

    init {
        cardMediaPipeline
                .onBackpressureBuffer()
                .filter { (tabId, state, _) ->
                    when (state) {
                        // PLAY and BIND_NOT_PLAY pass only for the showing tab; PAUSE and STOP only
                        // for the tab that last bound the holder (0 at start).
                        PlayState.PLAY, PlayState.BIND_NOT_PLAY -> canPlay(tabId)
                        PlayState.PAUSE, PlayState.STOP -> tabId == playTabId
                    }
                }
                .distinctUntilChanged()
                .doOnNext { (tabId, state, bind) ->
                    AppLog.debug(formatLogMessage("timeline next tabId: $tabId state: $state"))
                    when (state) {
                        PlayState.PLAY -> {
                            bind?.invoke(cardPlayHolder)
                            cardPlayHolder.play()
                            playTabId = tabId
                        }
                        PlayState.BIND_NOT_PLAY -> {
                            bind?.invoke(cardPlayHolder)
                            playTabId = tabId
                        }
                        PlayState.PAUSE -> {
                            cardPlayHolder.pause()
                        }
                        PlayState.STOP -> {
                            cardPlayHolder.stop()
                            cardPlayHolder.release()
                        }
                    }
                }
                .subscribe(DefaultSubscriber("timeline play error"))
    }

    fun setShowingIndex(index: Int) {
        val showing = showingIndex.value ?: 0
        // Replaces the index bits but keeps the CAN_PLAY bit: with CAN_PLAY|2 showing,
        // setShowingIndex(3) stores CAN_PLAY|3.
        showingIndex.value = index or (showing and CAN_PLAY)
    }

    fun setFilterAttr(gender: Int = -1, timbre: Int = -1, needRefresh: Boolean = false) {
        // Measured before the fields are overwritten. Starting from (-1, -1), setFilterAttr(1, -1,
        // true) refreshes every child, and repeating the same call refreshes none.
        val isDifference = (gender != filterGender || timbre != filterTimbre)

        filterGender = gender
        filterTimbre = timbre

        if (isDifference && needRefresh) {
            refreshChild()
        }
    }

    fun addRefresh(voiceCardFeedRefresh: () -> Unit) {
        refreshChildList += voiceCardFeedRefresh
    }

    fun removeRefresh(voiceCardFeedRefresh: () -> Unit) {
        refreshChildList -= voiceCardFeedRefresh
    }

    fun postCardState(tabId: Int, state: PlayState, bindCardAction: (CardPlayHolder) -> Unit) {
        cardMediaPipeline.onNext(Triple(tabId, state, bindCardAction))
    }

    fun canPlay(tabId: Int): Boolean {
        // Compares against the whole stored value, and a null value counts as 0, so tab 0 can play
        // before any index is set.
        return tabId == (showingIndex.value ?: 0)
    }

    fun releasePlayHolder() {
        // Same as the STOP branch, but it bypasses the pipeline's filter and leaves playTabId
        // unchanged.
        cardPlayHolder.stop()
        cardPlayHolder.release()
    }

    private fun refreshChild() {
        refreshChildList.forEach { it() }
    }
}
