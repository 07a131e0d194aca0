/*
 * Backs one tab page of the voice card feed: it loads that tab's feed, reports play-state changes
 * for the tab's card to the parent VoiceCardFeedViewModel, and tells whether this tab is the one
 * now showing. When created, it registers the fragment's refresh with the parent and starts
 * following the parent's showingIndex. onCleared undoes both. The parent model must already exist
 * in the parent fragment's store before this one is built.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ApiResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LiveData
import com.galleza.soulmatch.AppStateMonitor
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import com.galleza.soulmatch.HomepageApi
import com.galleza.soulmatch.VoiceCardFeedItemFragment
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.bean.VoiceCardFeedFeedBean
import com.galleza.soulmatch.launchRequest

class VoiceCardFeedItemViewModel(val fragment: VoiceCardFeedItemFragment) : BaseViewModel() {

    /**
     * Kept as one instance so that the removeRefresh in onCleared finds the same lambda that init
     * added; a newly created lambda would not match it.
     */
    private val refreshSelf: () -> Unit = {
        fragment.refresh()
    }
    /**
     * The factory only throws, so this lookup works only when a VoiceCardFeedViewModel already
     * exists in the parent fragment (the VoiceCardFeedFragment that holds the tab pages).
     */
    private val parentViewModel: VoiceCardFeedViewModel by ViewModelLazy(VoiceCardFeedViewModel::class, { fragment.requireParentFragment().viewModelStore }) {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }
    private val canPlay: LiveData<Boolean>

    private val nothingObserver: Observer<Boolean>

    init {
        parentViewModel.addRefresh(refreshSelf)

        // Recomputed only when showingIndex changes, so the background check reflects the moment
        // of that change, not the moment of reading.
        canPlay = Transformations.map(parentViewModel.showingIndex) {
            parentViewModel.canPlay(fragment.getTabId()) && !AppStateMonitor.isAppInBackground()
        }

        nothingObserver = NoOpObserver()

        // A mapped LiveData computes nothing without an observer; this observer keeps canPlay
        // active so that isShowingPage can read a current value.
        canPlay.observeForever(nothingObserver)
    }

    private class NoOpObserver : Observer<Boolean> {
        override fun onChanged(value: Boolean?) {
            // no-op
        }
    }

    /**
     * reqBack runs last in every case, with the result that came back (null when none came).
     */
    fun getFeed(success: (List<VoiceCardFeedBean>) -> Unit,
                fail: ((ApiResult<VoiceCardFeedFeedBean>) -> Unit)? = null,
                reqBack: (ApiResult<VoiceCardFeedFeedBean>?) -> Unit) {
        var result: ApiResult<VoiceCardFeedFeedBean>? = null
        launchRequest(HomepageApi::class.java, {
            getRecommendFeed(fragment.getTabId())
        }, {
            result = it
            val bean = it.data
            // Null data gives an empty list, so success still runs.
            val feeds = bean?.voiceFeeds.orEmpty()
            success(feeds)

            val gender = bean?.gender ?: -1
            val timbre = bean?.timbre ?: -1
            // A missing gender or timbre becomes -1. needRefresh is false, so storing the server's
            // filter does not make the parent refresh its child pages, this one included.
            parentViewModel.setFilterAttr(gender, timbre, false)
        }, {
            result = it
            fail?.invoke(it)
        }, null, { reqBack(result) })
    }

    fun changePlayState(state: VoiceCardFeedViewModel.PlayState) {
        parentViewModel.postCardState(fragment.getTabId(), state, fragment::attachPlayHolder)
    }

    fun isShowingPage(): Boolean {
        // False while canPlay has no value yet.
        return canPlay.value == true
    }

    override fun onCleared() {
        super.onCleared()

        parentViewModel.removeRefresh(refreshSelf)
        canPlay.removeObserver(nothingObserver)
    }
}
