package com.galleza.soulmatch

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

/**
 * Starts a request bound to this owner (see [launchRequest]). onSuccess gets a successful
 * result; onFinish runs last in every case with the data of a successful result, else null.
 */
fun <S, T> LifecycleOwner.requestForData(
    service: Class<S>,
    request: suspend S.(S) -> ApiResult<T>?,
    onSuccess: ((ApiResult<T>) -> Unit)? = null,
    onFinish: ((T?) -> Unit)? = null
): Job {
    var data: T? = null
    return launchRequest(service, request, { result ->
        data = result.data
        onSuccess?.invoke(result)
    }, null, null, { onFinish?.invoke(data) })
}
