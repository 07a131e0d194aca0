package com.galleza.soulmatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private val requestApiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

/**
 * Calls a Retrofit service whose method gives its answer directly (not wrapped in [ApiResult]),
 * from the main thread: onSuccess gets an answer that [checkSuccess] accepts (by default every
 * answer), onFail the exception of a request that failed (an HTTP status other than 2xx, no
 * connection, an unreadable answer).
 */
fun <S, T> requestApi(
    service: Class<S>,
    apiCall: suspend S.() -> T,
    onSuccess: ((T) -> Unit)? = null,
    onFail: ((Throwable) -> Unit)? = null,
    checkSuccess: (T) -> Boolean = { true },
    scope: CoroutineScope = requestApiScope
): Job = scope.launch {
    val result = try {
        ApiRequester.service(service).apiCall()
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        onFail?.invoke(e)
        return@launch
    }
    if (checkSuccess(result)) onSuccess?.invoke(result)
}

/**
 * Like [requestApi], in the calling coroutine, giving a value: onSuccess's for an answer that
 * checkSuccess accepts, onFail's for one it refuses, onError's for a request that failed.
 */
suspend fun <S, T, R> requestForResult(
    service: Class<S>,
    apiCall: suspend S.() -> T,
    onSuccess: (T) -> R,
    onFail: (T) -> R? = { null },
    onError: (Throwable) -> R?,
    checkSuccess: (T) -> Boolean = { true }
): R? {
    val result = try {
        ApiRequester.service(service).apiCall()
    } catch (e: Exception) {
        if (e is kotlinx.coroutines.CancellationException) throw e
        return onError(e)
    }
    return if (checkSuccess(result)) onSuccess(result) else onFail(result)
}
