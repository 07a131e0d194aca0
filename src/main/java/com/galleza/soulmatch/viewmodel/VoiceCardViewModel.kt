/*
 * Keeps the user's own voice cards in a shared LiveData list and wraps the requests that change
 * them. Loading publishes only when the contents differ, a successful position change triggers a
 * reload, and a successful delete removes the cards locally. Delete and recommend each return a
 * new LiveData holding the raw result, and reset clears the list, which onCleared also does.
 */
package com.galleza.soulmatch.viewmodel

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.VoiceCardBean
import com.galleza.soulmatch.deleteVoiceCards as deleteVoiceCardsRequest
import com.galleza.soulmatch.getSelfVoiceCardList
import com.galleza.soulmatch.http.PosListData
import androidx.lifecycle.map
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.setRecommendVoice
import com.galleza.soulmatch.toJsonString
import com.galleza.soulmatch.updateVoiceCardPos
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber

class VoiceCardViewModel : BaseViewModel() {
    val voiceCardList: SettableLiveData<MutableList<VoiceCardBean>> = SettableLiveData()

    fun loadVoiceCard() {
        getSelfVoiceCardList().observeOnce { result ->
            val oldList = voiceCardList.value
            val newList = result.data.voiceCards.orEmpty().toMutableList()
            // Only publish the loaded list when it differs from the current one.
            var different = true
            // Elements are compared only when both lists have the same size, so a null old list or
            // a size change always publishes; for example, 3 old cards and 4 new cards.
            if (oldList != null && oldList.size == newList.size) {
                different = false
                oldList.forEachIndexed { index, voiceCardBean ->
                    if (newList[index] != voiceCardBean) {
                        different = true
                    }
                }
            }
            if (different) {
                voiceCardList.value = newList
            }
        }
    }

    /**
     * On success the list is reloaded from the server rather than reordered locally, and failures
     * are only logged.
     */
    fun changeVoiceCardsPos(voiceCardList: List<PosListData>) {
        updateVoiceCardPos(voiceCardList)
            .subscribe({ loadVoiceCard() }, ChangePosErrorHandler(voiceCardList))
    }

    fun deleteVoiceCards(deleteList: List<Int>): SettableLiveData<ApiResult<BaseModel>> {
        val liveData = SettableLiveData<ApiResult<BaseModel>>()
        val listStr = deleteList.toJsonString()
        // Every result reaches liveData before filtering, so the caller sees failures, and only a
        // success prunes the shared list by card id.
        deleteVoiceCardsRequest(deleteList)
            .filter(ResultFilter(liveData))
            .map(ModelExtractor)
            .doOnNext { _ ->
                voiceCardList.value = voiceCardList.value?.apply {
                    removeAll(this.filter { it.id in deleteList })
                }
            }.subscribe(DefaultSubscriber("delete voice card error.$listStr"))
        return liveData
    }

    fun setRecommend(cardId: Int): SettableLiveData<ApiResult<BaseModel>> {
        val liveData = SettableLiveData<ApiResult<BaseModel>>()
        // Every result is forwarded, and the shared list stays unchanged.
        setRecommendVoice(cardId).doOnNext(ResultForwarder(liveData))
            .subscribe(DefaultSubscriber("recommend voice card error.$cardId"))
        return liveData
    }

    fun reset() {
        voiceCardList.value = null
    }

    fun checkHasVoiceCard(): LiveData<Boolean> {
        // Each call makes a separate request, and a failed response maps to true.
        return getSelfVoiceCardList().map { response -> CardsNonEmptyMapper.hasVoiceCards(response) }
    }

    override fun onCleared() {
        super.onCleared()
        reset()
    }
}
