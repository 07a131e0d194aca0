/*
 * Stream filter that publishes every result to the given LiveData before dropping failures, so
 * callers see errors while later steps get only successes.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.SettableLiveData
import com.quavatro.ingkee.common.plugin.model.BaseModel
import rx.functions.Func1

internal class ResultFilter(private val liveData: SettableLiveData<ApiResult<BaseModel>>) : Func1<ApiResult<BaseModel>, Boolean> {
    override fun call(t: ApiResult<BaseModel>): Boolean {
        liveData.value = t
        return t.isSuccess
    }
}
