package com.galleza.soulmatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private val requestApiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

/**
 * Calls a Retrofit service whose method gives its answer directly (not wrapped in [ApiResult]),
 * from the main thread: onSuccess gets the answer, onFail the exception of a request that failed
 * (an HTTP status other than 2xx, no connection, an unreadable answer).
 */
fun <S, T> requestApi(
    service: Class<S>,
    apiCall: suspend S.() -> T,
    onSuccess: ((T) -> Unit)? = null,
    onFail: ((Throwable) -> Unit)? = null,
    scope: CoroutineScope = requestApiScope
): Job = scope.launch {
    val result = try {
        ApiRequester.service(service).apiCall()
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        onFail?.invoke(e)
        return@launch
    }
    onSuccess?.invoke(result)
}
