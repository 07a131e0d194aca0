/*
 * Decides which gift tip text to show for one bzType. getShowIconTips fetches the server's
 * gift-wall version and latest bag expiry id, and handleIconTips compares them with the ids stored
 * under per-user keys and posts one text. The hide methods store the shown id and post an empty
 * text. The hide calls only act after a fetch has set a flag.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.GiftApi
import com.galleza.soulmatch.PreferenceHelper
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.GiftIconTipsBean
import com.galleza.soulmatch.launchRequest

class GiftTipsViewModel(val bzType: Int = 1) : BaseViewModel() {

    /**
     * key 中带上 bzType，各分区的提示分开记录.
     */
    val keyGiftWall = "giftWall-" + UserManager.getInstance().loginUid + "-$bzType"
    val keyBag = "keyBag-" + UserManager.getInstance().loginUid + "-$bzType"
    var giftWallId = 0
    var lastExpireId = 0
    var showNewGift = false
    var showExpireBag = false
    val expireOrNewTipsMsg: SettableLiveData<String> = SettableLiveData()
    val sp = PreferenceHelper("gift")
    fun getShowIconTips() {
        launchRequest(GiftApi::class.java, request = {
            it.getGiftIconTips(bzType)
        }, onSuccess = {
            it.data?.let { handleIconTips(it) }
        })
    }

    private fun handleIconTips(tipsBean: GiftIconTipsBean) {
        giftWallId = tipsBean.giftWall?.versionId ?: 0
        lastExpireId = tipsBean.giftBag?.lastExpireId ?: 0
        // With no stored id, the default of -1 makes any positive server id count as unseen; for
        // example, versionId 3 against -1 shows the wall tip.
        val spWallVersionId = sp.getValue(keyGiftWall, -1) as Int
        val spBagExpireId = sp.getValue(keyBag, -1) as Int
        // The bag tip wins over the wall tip, and it shows on any change of expiry id, while the
        // wall tip needs a higher version than the stored one.
        if (lastExpireId > 0 && lastExpireId != spBagExpireId) {
            showExpireBag = true
            expireOrNewTipsMsg.postValue(tipsBean.giftBag?.text ?: "")
        } else if (giftWallId > 0 && giftWallId > spWallVersionId) {
            showNewGift = true
            expireOrNewTipsMsg.postValue(tipsBean.giftWall?.text ?: "")
        }
    }

    fun setHideGiftWallTips() {
        if (showNewGift) {
            showNewGift = false
            // Storing the shown version keeps that same version, or a lower one, from showing the
            // wall tip again on the next fetch.
            sp.putValue(keyGiftWall, false, giftWallId)
            expireOrNewTipsMsg.postValue("")
        }
    }

    fun setHideGiftBagTips() {
        if (showExpireBag) {
            showExpireBag = false
            sp.putValue(keyBag, false, lastExpireId)
            expireOrNewTipsMsg.postValue("")
            getShowIconTips() // 背包过期 刷新一次角标
        }
    }
}
