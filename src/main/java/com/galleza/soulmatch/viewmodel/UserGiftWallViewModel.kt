/*
 * Keeps a user's gift wall as one list built from two requests fired on construction: the stats
 * call supplies real gifts, kept at the front, and the statistic call supplies gifts flagged as
 * tease gifts, kept at the end. Both callbacks edit the shared temp list under its lock and post a
 * copy to gifts, so each reply replaces only its own kind.
 */
package com.galleza.soulmatch.viewmodel

import androidx.lifecycle.viewModelScope
import com.galleza.soulmatch.ApiRequester

import com.galleza.soulmatch.GiftApi
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.GiftBean

class UserGiftWallViewModel @JvmOverloads constructor(val userId: Int, val param: MiddleGroundParam? = null) : BaseViewModel() {

    /**
     * True when the shown user is not the logged-in one.
     */
    val isWatchOther = userId != UserManager.ins().loginUid
    val gifts = SettableLiveData<List<GiftBean>>()
    private val temp = mutableListOf<GiftBean>()

    //是否展示礼物信息
    val showGiftInfo = SettableLiveData<Boolean>()

    init {
        reqGiftInfo()
        reqMessageGiftInfo()
    }

    fun reqGiftInfo() {
        ApiRequester.request(
            service = GiftApi::class.java, apiCall = { it.getUserGiftStats(userId) }, onSuccess = {
                val gift = it.data?.gift ?: emptyList<GiftBean>()
                synchronized(temp) {
                    //清空原数据的 真实礼物
                    temp.removeAll {
                        // Drops only real gifts, so the tease part stays; with temp [A, T1] and a
                        // reply [C], this leaves [T1] and the insert below gives [C, T1].
                        !it.isTeaseGift
                    }
                    if(gift.isNotEmpty()){
                        temp.addAll(0, gift)
                        gifts.postValue(temp.toList())
                    }
                }
            }, onError = {}, scope = viewModelScope
        )
    }

    private fun reqMessageGiftInfo() {
        ApiRequester.request(
            service = GiftApi::class.java, apiCall = { it.getUserGiftStatistic(userId) }, onSuccess = {
                val gift = it.data?.gift ?: emptyList<GiftBean>()
                synchronized(temp) {
                    //清空原数据的 假礼物
                    temp.removeAll { it.isTeaseGift }
                    if (gift.isNotEmpty()) {
                        // Flagged here so the real-gift refresh above keeps these entries when it
                        // clears its own.
                        gift.forEach { it.isTeaseGift = true }
                        temp.addAll(gift)
                        gifts.postValue(temp.toList())
                    }
                }
            }, onError = {}, scope = viewModelScope
        )
    }

    override fun onCleared() {
        super.onCleared()
        //需要清空
        temp.clear()
    }
}
