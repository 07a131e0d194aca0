package com.galleza.soulmatch

import android.os.Handler
import android.os.Looper
import com.quavatro.ingkee.mechanism.http.HttpSender
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * [service] made against the server of [ServerConfig] (the setting that points the app at its
 * server; every host key, [host] included, is served there). [retry] lets OkHttp retry a failed
 * connection.
 */
private fun <S> hostService(service: Class<S>, host: String?, retry: Boolean): S {
    AppLog.debug("RequestManager service ${service.simpleName} host key: $host")
    val client = ApiRequester.atomClient().newBuilder().retryOnConnectionFailure(retry).build()
    return Retrofit.Builder()
        .baseUrl(ServerConfig.getInstance().baseUrl + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(getGson()))
        .build()
        .create(service)
}

/**
 * Runs [call] on the calling thread and gives [onSuccess]'s value of the body; [onError]'s value
 * when the call failed, the server answered with an HTTP error or no body, or the body fails
 * [isValid].
 */
fun <S, B, R> RequestManager.requestSync(
    service: Class<S>,
    call: S.() -> Call<B>,
    onSuccess: (B) -> R,
    onError: (Exception) -> R,
    host: String? = null,
    isValid: (B) -> Boolean = { true },
    retry: Boolean = true
): R {
    return try {
        val response = hostService(service, host, retry).call().execute()
        val body = response.body()
        when {
            !response.isSuccessful -> onError(HttpException(response))
            body == null -> onError(IOException("empty body"))
            !isValid(body) -> onError(IllegalStateException("invalid body: $body"))
            else -> onSuccess(body)
        }
    } catch (e: Exception) {
        onError(e)
    }
}

/**
 * Runs [call] in the background; [callback] gets the body of an answered request (null when it
 * had none), [onError] the failure or the HTTP error. Both run on the main thread.
 */
fun <S, B> RequestManager.requestAsync(
    service: Class<S>,
    call: S.() -> Call<B>,
    callback: ResponseCallback<B>,
    onError: (Exception) -> Unit,
    host: String? = null,
    retry: Boolean = true
) {
    val request = try {
        hostService(service, host, retry).call()
    } catch (e: Exception) {
        mainHandler.post { onError(e) }
        return
    }
    request.enqueue(object : Callback<B> {
        override fun onResponse(call: Call<B>, response: Response<B>) {
            mainHandler.post {
                if (response.isSuccessful) callback.onResponse(response.body()) else onError(HttpException(response))
            }
        }

        override fun onFailure(call: Call<B>, t: Throwable) {
            mainHandler.post { onError(t as? Exception ?: IOException(t)) }
        }
    })
}
