package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quavatro.ingkee.mechanism.http.HttpSender
import com.galleza.soulmatch.networkretrofit.AtomParamsProvider
import okhttp3.OkHttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs the app's Retrofit services (the `*Api` / `*Service` interfaces whose suspend functions
 * return [ApiResult]) in coroutines. Services are made against [ServerConfig]'s base URL and go
 * through [HttpSender]'s OkHttp client.
 *
 * A request ends in exactly one of: onSuccess (dm_error 0), onFailure (the server's error
 * envelope, or a failed [ApiResult] made from an HTTP or I/O failure when no onError is given),
 * onError (the exception, when given); then onComplete, unless the request's owner was gone
 * (its scope cancelled), so that no callback touches a destroyed screen.
 */
object ApiRequester {
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    fun <S> service(type: Class<S>): S {
        val base = ServerConfig.getInstance().baseUrl + "/"
        val retrofit = retrofits.getOrPut(base) {
            Retrofit.Builder()
                .baseUrl(base)
                .client(atomClient())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build()
        }
        return retrofit.create(type)
    }

    fun <S, T> request(
        service: Class<S>,
        apiCall: suspend S.(S) -> ApiResult<T>?,
        onSuccess: ((ApiResult<T>) -> Unit)? = null,
        onFailure: ((ApiResult<T>) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        scope: CoroutineScope = mainScope
    ): Job = scope.launch {
        try {
            val result = call(service, apiCall)
            if (result.isSuccess) onSuccess?.invoke(result) else onFailure?.invoke(result)
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            if (onError != null) onError(e) else onFailure?.invoke(failed(e))
        } finally {
            if (isActive) onComplete?.invoke()
        }
    }

    /**
     * Runs the request in the calling coroutine and gives transformer's value of the data, or
     * onError's value when the request failed.
     */
    suspend fun <S, T, R> fetch(
        service: Class<S>,
        request: suspend S.(S) -> ApiResult<T>?,
        transformer: (T) -> R?,
        onError: (ApiResult<T>) -> R? = { null }
    ): R? {
        val result = try {
            call(service, request)
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            failed<T>(e)
        }
        val data = result.data
        return if (result.isSuccess && data != null) transformer(data) else onError(result)
    }

    /**
     * HttpSender's client with the common parameters (uid, sid and the device's) in every query,
     * as NetworkComponent's client sends them.
     */
    fun atomClient(): OkHttpClient = HttpSender.client().newBuilder()
        .addInterceptor(AtomParams.AtomQueryInterceptor(AtomParamsProvider)).build()

    /** NetworkComponent's result interceptors (604 and 5007: the session has expired) see every reply. */
    private suspend fun <S, T> call(service: Class<S>, apiCall: suspend S.(S) -> ApiResult<T>?): ApiResult<T> {
        val api = service(service)
        return (api.apiCall(api) ?: ApiResult<T>().apply { fail(-1, "empty reply") }).also { ResultInterceptors.dispatch(it) }
    }

    private fun <T> failed(e: Exception): ApiResult<T> = ApiResult<T>().apply {
        if (e is HttpException) fail(e.code(), "HTTP ${e.code()}") else fail(-1, "${e.javaClass.simpleName}: ${e.message}")
    }
}

/**
 * Starts a request on the main thread; see [ApiRequester.request].
 */
fun <S, T> launchRequest(
    service: Class<S>,
    request: suspend S.(S) -> ApiResult<T>?,
    onSuccess: ((ApiResult<T>) -> Unit)? = null,
    onFailure: ((ApiResult<T>) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
): Job = ApiRequester.request(service, request, onSuccess, onFailure, onError, onComplete)

/**
 * Like [launchRequest], cancelled when the owner (an activity, fragment, ...) is destroyed.
 */
fun <S, T> LifecycleOwner.launchRequest(
    service: Class<S>,
    request: suspend S.(S) -> ApiResult<T>?,
    onSuccess: ((ApiResult<T>) -> Unit)? = null,
    onFailure: ((ApiResult<T>) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
): Job = ApiRequester.request(service, request, onSuccess, onFailure, onError, onComplete, lifecycleScope)

/**
 * Like [launchRequest], cancelled when the activity is destroyed.
 */
fun <S, T> LifecycleOwner.launchRequestForActivity(
    service: Class<S>,
    request: suspend S.(S) -> ApiResult<T>?,
    onSuccess: ((ApiResult<T>) -> Unit)? = null,
    onFailure: ((ApiResult<T>) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
): Job = ApiRequester.request(service, request, onSuccess, onFailure, onError, onComplete, lifecycleScope)

@JvmName("launchRequestForOwner")
fun <S, T> launchRequestForActivity(
    activity: LifecycleOwner,
    service: Class<S>,
    request: suspend S.(S) -> ApiResult<T>?,
    onSuccess: ((ApiResult<T>) -> Unit)? = null,
    onFailure: ((ApiResult<T>) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
): Job = activity.launchRequestForActivity(service, request, onSuccess, onFailure, onError, onComplete)

/**
 * Like [launchRequest], cancelled when the fragment is destroyed.
 */
fun <S, T> Fragment.launchRequestForFragment(
    service: Class<S>,
    request: suspend S.(S) -> ApiResult<T>?,
    onSuccess: ((ApiResult<T>) -> Unit)? = null,
    onFailure: ((ApiResult<T>) -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
): Job = ApiRequester.request(service, request, onSuccess, onFailure, onError, onComplete, lifecycleScope)
