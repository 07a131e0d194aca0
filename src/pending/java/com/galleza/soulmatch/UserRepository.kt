package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.bean.BindPhoneStatusBean
import com.galleza.soulmatch.bean.CardBean
import com.galleza.soulmatch.bean.GetCard
import com.galleza.soulmatch.bean.LikedData
import com.galleza.soulmatch.bean.NewFansNumBean
import com.galleza.soulmatch.http.ApiUserRelationNewFansnum
import com.galleza.soulmatch.http.ApiUserRelationResetNewfansnum
import com.galleza.soulmatch.http.CardLikedParam
import com.galleza.soulmatch.http.CleanLikedUnreadParam
import com.galleza.soulmatch.http.FollowParam
import com.galleza.soulmatch.http.GetCardParam
import com.galleza.soulmatch.http.IsBindPhoneParam
import com.galleza.soulmatch.http.UnfollowParam
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.network.http.DefaultSubscriber

/**
 * Each request returns its holder at once and fills it only when a response arrives, so callers
 * must observe it rather than read it right away. If a request fails, doOnNext never runs and the
 * holder stays unset.
 */
class UserRepository {
    object Relation {
        /**
         * Loads the first page of the liked list, starting at offset 0.
         */
        fun getFirstLikeList(count: Int = 20): LiveData<LikedData> {
            AppLog.debug("get frist likeList")
            return getLikeList(0, count)
        }

        /**
         * start is the offset into the liked list and count is the page size. The uid is always
         * the logged-in user's.
         */
        fun getLikeList(start: Int, count: Int = 20): LiveData<LikedData> {
            AppLog.debug("get likeList")
            val param = CardLikedParam()
            param.run {
                val userManager = UserManager.ins()
                this.uid = userManager.loginUid
                this.start = start
                this.count = count
            }
            val response = ApiResult(LikedData::class.java)
            val result = getIntrinsicWidth<LikedData>()
            ApiClient.fetchDistance(param, response, null, 0.toByte())
                .doOnNext {
                    val response = it as ApiResult<LikedData>
                    result.value = response.data
                }
                .subscribe(DefaultSubscriber("get likelist fail"))
            return result
        }

        /**
         * The result takes the inner data of the GetCard wrapper, not the wrapper itself.
         */
        fun getCard(cardId: Int): getIntrinsicWidth<CardBean> {
            AppLog.debug("get card:$cardId")
            val param = GetCardParam()
            param.card_id = cardId
            val response = ApiResult(GetCard::class.java)
            val result = getIntrinsicWidth<CardBean>()
            ApiClient.fetchDistance(param, response, null, 0.toByte())
                .doOnNext {
                    val response = it as ApiResult<GetCard>
                    result.postValue(response.data.data)
                }
                .subscribe(DefaultSubscriber("get card bean error.$cardId"))
            return result
        }

        /**
         * Nothing is returned, so callers cannot tell whether the unread marks were cleared.
         */
        fun cleanLikedUnread() {
            AppLog.debug("clean liked unread")
            val param = CleanLikedUnreadParam()
            param.run {
                val userManager = UserManager.ins()
                this.uid = userManager.loginUid
            }
            val response = ApiResult(BaseModel::class.java)
            ApiClient.fetchDistance(param, response, null, 0.toByte())
                .subscribe(DefaultSubscriber("clean liked unread fail"))
        }

        /**
         * check_id carries the logged-in uid and id carries the target user. The holder gets
         * isSuccess, and on false a toast also shows the server message.
         */
        fun follow(userId: Int): getIntrinsicWidth<Boolean> {
            val result = getIntrinsicWidth<Boolean>()
            val param = FollowParam()
            val userManager = UserManager.ins()
            param.check_id = userManager.loginUid
            param.id = userId
            val response = ApiResult(BaseModel::class.java)
            ApiClient.fetchDistance(param, response, null, 0.toByte())
                .doOnNext {
                    result.postValue(it.isSuccess)
                    if (!it.isSuccess) {
                        // fall back to the generic network tip when the server sends no message
                        val errorMsg = it.errorMsg
                        ToastHelper.showDelayed(if (errorMsg.isNullOrBlank()) GlobalContext.getAppContext().getString(R.string.net_tips) else errorMsg)
                    }
                }
                .subscribe(DefaultSubscriber("follow user error.$userId"))
            return result
        }

        /**
         * Same fields, result and failure toast as follow, sent with UnfollowParam.
         */
        fun unfollow(userId: Int): getIntrinsicWidth<Boolean> {
            val result = getIntrinsicWidth<Boolean>()
            val param = UnfollowParam()
            val userManager = UserManager.ins()
            param.check_id = userManager.loginUid
            param.id = userId
            val response = ApiResult(BaseModel::class.java)
            ApiClient.fetchDistance(param, response, null, 0.toByte())
                .doOnNext {
                    result.postValue(it.isSuccess)
                    if (!it.isSuccess) {
                        // fall back to the generic network tip when the server sends no message
                        val errorMsg = it.errorMsg
                        ToastHelper.showDelayed(if (errorMsg.isNullOrBlank()) GlobalContext.getAppContext().getString(R.string.net_tips) else errorMsg)
                    }
                }
                .subscribe(DefaultSubscriber("unfollow user error.$userId"))
            return result
        }

        /**
         * Shared counter for this object, written by clearFansUnread and loadNewFansCount, so
         * every observer sees the latest value.
         */
        private val newFansCount = getIntrinsicWidth<Int>()

        fun getNewFansCount(): getIntrinsicWidth<Int> {
            return newFansCount
        }

        /**
         * Any emitted response resets the shared counter to 0, because doOnNext does not check
         * whether the response succeeded.
         */
        fun clearFansUnread(): LiveData<ParsedResponse<Any?>> {
            AppLog.debug(formatLogMessage("clearFansUnread"))

            val api = ApiUserRelationResetNewfansnum()
            val response = ParsedResponse(Any::class.java)
            val result = getIntrinsicWidth<ParsedResponse<Any?>>()

            ApiClient.fetchSized(api, response, null, 0.toByte())
                .doOnNext {
                    result.value = it
                    getNewFansCount().postValue(0)
                }
                .subscribe(DefaultSubscriber("clearFansUnread fail"))

            return result
        }

        fun loadNewFansCount(): LiveData<ParsedResponse<NewFansNumBean?>> {
            AppLog.debug(formatLogMessage("getNewFansCount"))

            val api = ApiUserRelationNewFansnum()
            val response = ParsedResponse(NewFansNumBean::class.java)
            val result = getIntrinsicWidth<ParsedResponse<NewFansNumBean?>>()

            ApiClient.fetchSized(api, response, null, 0.toByte())
                .doOnNext {
                    result.value = it
                    // Reads the count from the ParsedResponse created above, not from it. A
                    // missing bean gives 0.
                    getNewFansCount().postValue(response.data?.count ?: 0)
                }
                .subscribe(DefaultSubscriber("getNewFansCount fail"))

            return result
        }
    }

    companion object {
        /**
         * userId is passed in rather than taken from the logged-in user, so any user's status can
         * be asked for.
         */
        fun getBindPhoneStatus(userId: Int): getIntrinsicWidth<BindPhoneStatusBean> {
            AppLog.debug("getBindPhoneNum userId = $userId")
            val param = IsBindPhoneParam()
            param.uid = userId

            val response = ApiResult(BindPhoneStatusBean::class.java)
            val result = getIntrinsicWidth<BindPhoneStatusBean>()

            ApiClient.fetchDistance(param, response, null, 0.toByte())
                .doOnNext {
                    val data =
                        it as ApiResult<BindPhoneStatusBean>
                    result.value=data.data
                }
                .subscribe(DefaultSubscriber("IsBindPhone get error $userId"))

            return result
        }
    }
}
