/*
 * Sends a tease gift to a peer and returns a live data right away. Once a security token arrives,
 * the intimacy API call is launched with anonymity encoded as 1 or 0. Only non-null responses are
 * posted, so a failed call leaves the live data unset.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.http.ApiTeaseGiftMessageSendBean
import com.galleza.soulmatch.http.SendTeaseGiftMessageParam

fun sendTeaseGift(peerId: Int, anonymous: Boolean, giftId: Int): LiveData<ApiTeaseGiftMessageSendBean> =
    SettableLiveData<ApiTeaseGiftMessageSendBean>().also { result ->
        NetMobSecComponent.fetchToken().subscribe { ydToken ->
            NetworkRequest.launchRequest(
                UserIntimacyApi::class.java,
                {
                    sendTeaseGiftMessage(
                        SendTeaseGiftMessageParam(peerId, if(anonymous) 1 else 0, giftId = giftId, ydToken = ydToken)
                    )
                },
                onResult = { bean: ApiTeaseGiftMessageSendBean? ->
                    if (bean != null) {
                        result.postValue(bean)
                    }
                }
            )
        }
    }
