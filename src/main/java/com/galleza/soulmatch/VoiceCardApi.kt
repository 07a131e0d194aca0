/*
 * Wraps voice card HTTP requests: each function fills a request param object and hands it to
 * HttpSender, with the response typed as ApiResult of the expected body. The two list readers
 * subscribe themselves and return a SettableLiveData at once, so observers see nothing until the
 * reply's data is pushed into it. The update, delete and recommend calls return the Observable
 * unsubscribed and leave subscription and result handling to the caller.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.bean.VoiceCardRelationWapper
import com.galleza.soulmatch.bean.VoiceDataBean
import com.galleza.soulmatch.http.PosListData
import com.galleza.soulmatch.http.VoiceCardListDeleteParam
import com.galleza.soulmatch.http.VoiceCardListParam
import com.galleza.soulmatch.http.VoiceCardListUpdatePosParam
import com.galleza.soulmatch.http.VoiceCardRecommendParam
import com.galleza.soulmatch.http.VoiceCardRelationListParam
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Observable

fun getVoiceCardList(uid: Int): SettableLiveData<VoiceDataBean> {
    AppLog.debug("获取声音卡片列表 userId = $uid")
    val req = VoiceCardListParam().let { param ->
        param.user_id = uid
        HttpSender.get(param, ApiResult(VoiceDataBean::class.java), null, 0.toByte())
    }
    val liveData = SettableLiveData<VoiceDataBean>()
    // doOnNext copies the response data into the LiveData before the DefaultSubscriber receives
    // it. That subscriber is constructed with a message that includes the uid.
    req.doOnNext {
        liveData.value = it.data
    }.subscribe(DefaultSubscriber<ApiResult<VoiceDataBean>>("VoiceCard get error $uid"))

    return liveData
}

fun getSelfVoiceCardList(): SettableLiveData<VoiceDataBean> {
    AppLog.debug("获取自己声音卡片列表")
    // Takes the same path as getVoiceCardList, using the uid that UserManager currently holds as
    // loginUid.
    return getVoiceCardList(UserManager.getInstance().loginUid)
}

fun updateVoiceCardPos(posList: List<PosListData>): Observable<ApiResult<BaseModel>> {
    AppLog.debug("调整声音卡片位置")

    val param = VoiceCardListUpdatePosParam().let {
        it.pos_infos = posList
        HttpSender.post(it, ApiResult(BaseModel::class.java), null, 0.toByte())
    }

    return param
}

fun deleteVoiceCards(deleteList: List<Int>): Observable<ApiResult<BaseModel>> {
    AppLog.debug("调整声音卡片位置")

    val param = VoiceCardListDeleteParam().let {
        it.ids = deleteList
        HttpSender.post(it, ApiResult(BaseModel::class.java), null, 0.toByte())
    }

    return param
}

fun setRecommendVoice(recommendId: Int): Observable<ApiResult<BaseModel>> {
    AppLog.debug("设为推荐声音")

    val param = VoiceCardRecommendParam().let {
        it.card_id = recommendId
        // This request goes out through HttpSender.get, while the other two write calls use post.
        HttpSender.get(it, ApiResult(BaseModel::class.java), null, 0.toByte())
    }

    return param
}

fun getVoiceCardRelationList(
    cardId: Int,
    authorUid: Int,
    start: Int = 0,
    count: Int = 50
): LiveData<VoiceCardRelationWapper> {
    AppLog.debug("get voicecard relation list cardId: $cardId userId: $authorUid")

    val req = VoiceCardRelationListParam().let {
        it.card_id = cardId
        it.author_uid = authorUid
        it.start = start
        // start and count pass through unchanged; with the defaults, a call sends start 0 and
        // count 50.
        it.count = count
        HttpSender.post(it, ApiResult(VoiceCardRelationWapper::class.java), null, 0.toByte())
    }

    val liveData = SettableLiveData<VoiceCardRelationWapper>()
    req.doOnNext {
        liveData.value = it.data
    }.subscribe(DefaultSubscriber<ApiResult<VoiceCardRelationWapper>>("get voicecard relation list fail"))

    return liveData
}
