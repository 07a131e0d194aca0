/*
 * Stateless mapper that unwraps an ApiResult and passes only its data model down the stream.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ApiResult
import com.quavatro.ingkee.common.plugin.model.BaseModel
import rx.functions.Func1

internal object ModelExtractor : Func1<ApiResult<BaseModel>, BaseModel> {
    override fun call(result: ApiResult<BaseModel>) = result.data
}
