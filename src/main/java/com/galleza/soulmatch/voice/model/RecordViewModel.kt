/*
 * Keeps the user's current voice recording and passes voice card creation to RecordModel.
 * Recording files are deleted when a recording is replaced, when data is reset and when the view
 * model is cleared.
 */
package com.galleza.soulmatch.voice.model

import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.FileUtils
import com.galleza.soulmatch.voice.http.RecordModel

class RecordViewModel: BaseViewModel() {
    val model = RecordModel(this)
    private val list = mutableListOf<Record>()

    val publish = SettableLiveData<VoiceCard>()

    companion object {
        const val ANCHOR_DURATION = 6F
        const val MAX_DURATION = 15F
    }

    /**
     * Enum constants are singletons, so arg1 and arg2 set through any holder are shared by every
     * holder of that constant.
     */
    enum class Status(val status: Int,var arg1: Int = 0, var arg2: Int = 0){
        START(0), PROCESS(1), SUCCESS(2), FAILED(-1)
    }

    fun create(card: VoiceCard){
        model.createVoiceCard(card)
    }

    // Only one recording is kept: a new one replaces (and deletes) the previous
    fun addRecord(path: String, duration: Float){
        if(list.isNotEmpty()) resetUserData()
        // The list is always emptied first, so seq is always 0 here.
        list.add(Record(list.size,path,duration))
    }

    fun resetUserData(){
        list.forEach {
            FileUtils.deleteFile(it.path)
        }
        list.clear()
    }

    fun path():String{
        // Returns an empty string when nothing is recorded; duration() likewise returns 0F.
        return if(list.isNotEmpty()) list[0].path else ""
    }

    fun duration():Float{
        return if(list.isNotEmpty()) list[0].duration else 0F
    }



    override fun onCleared() {
        super.onCleared()
        resetUserData()
    }
}
