/*
 * Side-effect callback that pushes each received result, null included, into the given LiveData
 * without filtering or transforming it.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.SettableLiveData
import com.quavatro.ingkee.common.plugin.model.BaseModel
import rx.functions.Action1

internal class ResultForwarder(private val liveData: SettableLiveData<ApiResult<BaseModel>>) : Action1<ApiResult<BaseModel>> {
    override fun call(t: ApiResult<BaseModel>?) {
        liveData.value = t
    }

}
