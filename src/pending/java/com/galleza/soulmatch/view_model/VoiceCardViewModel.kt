/*
 * Keeps a screen's voice card list in a MediatorLiveData and drives the repository's load, reorder
 * and delete calls. A load attaches a network source that is used once. A successful reorder
 * reloads through that source. A delete prunes the current list locally and also returns the
 * server response through its own LiveData.
 */
package com.galleza.soulmatch.view_model

import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.VoiceCardBean
import com.galleza.soulmatch.http.PosListData
import com.galleza.soulmatch.model.VoiceCardRepository
import com.galleza.soulmatch.util.toLogString
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.response.HttpResult
import rx.functions.Action1

class VoiceCardViewModel: BaseViewModel() {
    val voiceCardList = MediatorLiveData<List<VoiceCardBean>>()

    fun loadVoiceCard() {
        val net = VoiceCardRepository.fetchVoiceCards()
        // The source removes itself after its first non-null value, so each call handles one
        // response; a null value is skipped and leaves the source attached.
        voiceCardList.addSource(net) {
            it ?: return@addSource
            val local = voiceCardList.value
            val remote = it.data.voiceCards().toMutableList()
            // Only publish the new list when the card ids or their order changed
            var same = false
            // With no current list, same stays false and the remote list is published. Example:
            // local ids 1,2,3 and remote ids 1,3,2 differ at index 1, so the remote list is
            // published.
            local?.run {
                same = true
                if (size != remote.size) {
                    same = false
                } else {
                    forEachIndexed { index, bean ->
                        val action = remote[index]
                        if (action.id != bean.id) {
                            same = false
                        }
                    }
                }
            }

            if (!same) {
                voiceCardList.value = remote
            }
            voiceCardList.removeSource(net)
        }
    }

    /**
     * The parameter shadows the voiceCardList property. A successful save triggers a full reload
     * rather than a local reorder.
     */
    fun changeVoiceCardsPos(voiceCardList: List<PosListData>) {
        VoiceCardRepository.saveVoiceCardsPos(voiceCardList)
                .subscribe(Action1 { loadVoiceCard() }, ChangePosErrorAction(voiceCardList))
    }

    fun deleteVoiceCards(deleteList: List<Int>): MutableLiveData<BaseModel> {
        val result = MutableLiveData<BaseModel>()

        // Sets the returned LiveData to the response body whatever the outcome, then reports
        // isSuccess.
        fun publishResult(response: HttpResult<BaseModel>): Boolean {
            result.value = response.data
            return response.isSuccess
        }

        fun extractModel(response: HttpResult<BaseModel>): BaseModel {
            return response.data
        }

        VoiceCardRepository
                .removeVoiceCards(deleteList)
                .b(::publishResult)
                .e(::extractModel)
                .b(Action1 {
                    // Removal edits the current list in place; the assignment after it is what
                    // notifies observers.
                    val voices = voiceCardList.value as? MutableList<VoiceCardBean>
                    voices?.run {
                        val delete = voices.filter { it.id in deleteList }
                        voices.removeAll(delete)
                    }
                    voiceCardList.value = voices
                })
                .b(DefaultSubscriber("delete voice card error.${deleteList.toLogString()}"))
        return result
    }

    fun reset() {
        voiceCardList.value = null
    }

    override fun onCleared() {
        super.onCleared()
        reset()
    }

    private class ChangePosErrorAction(private val voiceCardList: List<PosListData>) : Action1<Throwable> {
        override fun call(t: Throwable) {
            logChangeError(t)
        }

        private fun logChangeError(throwable: Throwable) {
            // The message is written to the error log together with the throwable.
            val message = "Change voice pos error. ${voiceCardList.toLogString()}"
            Log.e("VoiceCardViewModel", message, throwable)
        }
    }
}
