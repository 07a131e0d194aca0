package com.galleza.soulmatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs a call of one of [ApiRequester]'s Retrofit services whose reply is a plain bean with its
 * own dm_error (not an [ApiResult] envelope), on the main thread.
 */
object NetworkRequest {
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * onResult gets the reply (null when the service gave none); onError gets the exception of a
     * failed call instead, and onResult is not called then.
     */
    fun <S, T> launchRequest(
        service: Class<S>,
        request: suspend S.() -> T?,
        onResult: ((T?) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ): Job = mainScope.launch {
        val result = try {
            ApiRequester.service(service).request()
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            onError?.invoke(e)
            return@launch
        }
        onResult?.invoke(result)
    }
}

/**
 * Sends a reply to result when it is there and success accepts it, else to fail (with the reply,
 * or null when there was none).
 */
object ResultDispatcher {
    fun <T> dispatch(
        value: T?,
        success: (T) -> Boolean,
        result: (T) -> Unit,
        fail: (T?) -> Unit
    ) {
        if (value != null && success(value)) result(value) else fail(value)
    }
}
