package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ApiResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LiveData
import com.galleza.soulmatch.AppStateMonitor
import com.galleza.soulmatch.ChangeObserver
import com.galleza.soulmatch.LiveDataTransforms
import com.galleza.soulmatch.ModelBase
import com.galleza.soulmatch.ResponseCallback
import com.galleza.soulmatch.VoiceCardFeedItemFragment
import com.galleza.soulmatch.VoiceCardFeedService
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.bean.VoiceCardFeedFeedBean
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.viewModelLazy

class VoiceCardFeedItemViewModel(val fragment: VoiceCardFeedItemFragment) : BaseViewModel() {

    /**
     * Kept as one instance so removeRefresh in onCleared removes the same lambda that addRefresh
     * stored.
     */
    private val refreshSelf: () -> Unit = {
        fragment.refreshSelf()
    }
    /**
     * The factory only throws, so this lookup works only when a VoiceCardFeedViewModel already
     * exists where viewModelLazy looks for it.
     */
    private val parentViewModel: VoiceCardFeedViewModel by viewModelLazy(VoiceCardFeedViewModel::class, fragment) {
        object : ViewModelProvider.Factory {
            override fun <T : ModelBase> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }
    private val canPlay: LiveData<Boolean>

    private val nothingObserver: ChangeObserver<Boolean>

    init {
        parentViewModel.addRefresh(refreshSelf)

        // Recomputed only when showingIndex changes, so the background check reflects that moment.
        canPlay = LiveDataTransforms.map(parentViewModel.showingIndex) {
            parentViewModel.canPlay(fragment.getTabId()) && !AppStateMonitor.isAppInBackground()
        }

        nothingObserver = NoOpObserver()

        // The no-op observer keeps canPlay active so isShowingPage can read its value; it is
        // removed in onCleared.
        canPlay.observeForever(nothingObserver)
    }

    private class NoOpObserver : ChangeObserver<Boolean> {
        override fun onChanged(value: Boolean?) {
            // no-op
        }
    }

    fun getFeed(success: (List<VoiceCardFeedBean>) -> Unit,
                fail: (ApiResult<VoiceCardFeedFeedBean?>) -> Unit = {},
                reqBack: (ApiResult<VoiceCardFeedFeedBean?>) -> Unit) {
        launchRequest(VoiceCardFeedService::class.java, {
            getRecommendFeed(fragment.getTabId())
        }, {
            val bean = it.data
            val feeds = bean?.voiceFeeds.orEmpty()
            success(feeds)

            // Missing fields fall back to -1; needRefresh is false, so storing these never runs
            // the child refresh callbacks.
            val gender = bean?.gender ?: -1
            val timbre = bean?.timbre ?: -1
            parentViewModel.setFilterAttr(gender, timbre, false)
        }, fail, ResponseCallback { reqBack(it) })
    }

    fun changePlayState(state: VoiceCardFeedViewModel.PlayState) {
        parentViewModel.postCardState(fragment.getTabId(), state, fragment::bindPlayCard)
    }

    fun isShowingPage(): Boolean {
        return canPlay.value == true
    }

    override fun onCleared() {
        super.onCleared()

        parentViewModel.removeRefresh(refreshSelf)
        canPlay.removeObserver(nothingObserver)
    }
}
