/*
 * Caches the blocked-user list in memory and signals changes through the integer `notify` stream.
 * `loadList` replaces the cache with one page from the blacklist API. `blockUser` adds a user
 * remotely and then reloads from the start. `delBlockUser` removes the user remotely and then
 * drops them from the cache without a reload. Both mutating calls return a fresh LiveData carrying
 * the raw API result and show a toast either way. `isBlock` and `takeBlockList` read only the
 * cache.
 */
package com.galleza.soulmatch.viewmodel

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.BlackListApi
import com.galleza.soulmatch.R
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.ApiUserBlackParam
import com.galleza.soulmatch.http.UserBlackListBean
import com.galleza.soulmatch.http.UserBlackListWrapperBean
import com.galleza.soulmatch.requestApi

class BlockUserViewModel: BaseViewModel() {

    private var blockList: MutableList<UserBlackListBean> = mutableListOf()

    val notify = SettableLiveData<Int>()
    var hasMore: Boolean = false

    /**
     * Each success replaces the cache rather than appending, so a nonzero `start` leaves only that
     * page cached. For example, 22 returned entries give `hasMore` true and keep 21.
     */
    fun loadList(start: Int = 0) {
        requestApi<BlackListApi, ApiResult<UserBlackListWrapperBean>>(BlackListApi::class.java, {
            getBlackList(start)
        }, onSuccess = {
            val data = it.data?.user ?: emptyList()
            blockList.clear()
            blockList.addAll(data)
            // more than 21 entries means another page exists; the extra entry is dropped
            hasMore = data.size > 21
            if (hasMore) {
                blockList.removeAt(blockList.lastIndex)
            }
        }, checkSuccess = {
            // error code 0 means the request succeeded
            if (it.errorCode == 0) {
                // The outcome is posted inside `checkSuccess`, before `onSuccess` refills the
                // list.
                notify.postValue(BlockNetType.SUCCESS.ordinal)
                true
            } else {
                notify.postValue(BlockNetType.FAIL.ordinal)
                false
            }
        })
    }

    fun blockUser(userId: Int): LiveData<ApiResult<*>> {
        val blockWidth = SettableLiveData<ApiResult<*>>()
        ApiRequester.request(BlackListApi::class.java, {
            addBlack(ApiUserBlackParam(listOf(userId)))
        }, onSuccess = {
            loadList()
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.block_success))
            blockWidth.postValue(it)
        }, onFailure = {
            if (it.errorCode == 100101) {
                ToastHelper.showDelayed(it.errorMsg)
            } else {
                ToastHelper.showDelayed(GlobalContext.getString3(R.string.block_fail))
            }
            blockWidth.postValue(it)
        })
        return blockWidth
    }

    fun delBlockUser(userId: Int): LiveData<ApiResult<*>> {
        val blockWidth = SettableLiveData<ApiResult<*>>()
        ApiRequester.request(BlackListApi::class.java, {
            removeBlack(ApiUserBlackParam(listOf(userId)))
        }, onSuccess = {
            var index = -1
            blockList.forEachIndexed { position, user ->
                if (user.id == userId) {
                    index = position
                }
            }
            if (index != -1) {
                blockList.removeAt(index)
                // 0 matches `BlockNetType.SUCCESS.ordinal`. Nothing is posted when the user was
                // not in the cache.
                notify.postValue(0)
            }
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.cancel_block_success))
            blockWidth.postValue(it)
        }, onFailure = {
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.cancel_block_fail))
            blockWidth.postValue(it)
        })
        return blockWidth
    }

    /**
     * Returns the cache itself, so callers see later clears and removals.
     */
    fun takeBlockList() = blockList

    fun isBlock(userId: Int): Boolean {
        blockList.forEach { user ->
            if (user.id == userId) {
                return true
            }
        }
        return false
    }

}
