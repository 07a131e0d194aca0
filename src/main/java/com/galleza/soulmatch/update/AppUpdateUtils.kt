/*
 * Sets up a shared update manager, runs version checks against a server URL, and keeps a "has
 * update" flag that is both persisted and observable. init registers an OkHttp-backed requester, a
 * JSON parser, an error callback and a prompt listener. The two check methods build requests that
 * add a "scene" query parameter. A response goes from UpdateRequester through ResponseCallback,
 * which hands the body over on the main thread, to UpdateEntityParser, which builds the
 * UpdateEntity that the check callbacks receive.
 */
package com.galleza.soulmatch.update

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galleza.common.appupdate.entity.PromptEntity
import com.galleza.common.appupdate.entity.UpdateEntity
import com.galleza.common.appupdate.entity.UpdateError
import com.galleza.soulmatch.AppUpdateNotifier
import com.galleza.soulmatch.AtomManager
import com.galleza.soulmatch.DefaultPromptListener
import com.galleza.soulmatch.ErrorCallback
import com.galleza.soulmatch.HttpClient
import com.galleza.soulmatch.HttpClientImpl
import com.galleza.soulmatch.JsonUtils
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.NetworkConfig
import com.galleza.soulmatch.PreferenceStore
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UpdateCheckCallback
import com.galleza.soulmatch.UpdateEvent
import com.galleza.soulmatch.UpdateManager
import com.galleza.soulmatch.UpdateParser
import com.galleza.soulmatch.UpdatePrompt
import com.galleza.soulmatch.UpdatePromptListener
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.VersionChecker
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.update.entity.AppUpdateEntity
import com.galleza.soulmatch.update.entity.UpdateResult
import com.quavatro.ingkee.mechanism.config.InkeConfig
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response

/**
 * 1.init
 * 2.check new version
 * 3.check update
 */
object AppUpdateUtils {

    val hasUpdateLiveData = SettableLiveData<Boolean>()

    /**
     * The key joins the login uid and the client version, so the flag starts over for each user
     * and app version, for example uid 42 on 3.1.0 gives "has_update_42_3.1.0". The hasUpdate
     * initializer reads this store as soon as the object is first used, so the key is fixed at
     * that moment and a later login does not change it.
     */
    private val hasUpdateStore by lazy { UserManager.ins().loginUid.let { "has_update_${it}_${InkeConfig.getClientVersion()}"}.run { AppLog.debug(formatLogMessage("key:$this")); PreferenceStore.booleanStore(this, false) }}

    /**
     * Starts from the stored value. The setter returns early on an equal value, so LiveData is
     * posted and storage is written only when the flag actually changes.
     */
    var hasUpdate: Boolean = hasUpdateStore.getValue()
        set(value) {
            AppLog.debug(formatLogMessage("set:$field, $value"))
            if (field == value) return
            // postValue lets the setter run from any thread.
            hasUpdateLiveData.postValue(value)
            hasUpdateStore.setValue(value)
            AppLog.debug(formatLogMessage("store:${hasUpdateStore.getValue()}"))
            field = value
        }

    fun init(application: Application) {
        UpdateManager.builder()
                .setDebug(false)
                .setWifiOnly(true)
                .setShowDialog(true)
                .setAutoDownload(true)
                .setHttpClient(HttpClientImpl(UpdateRequester()))
                .setParser(UpdateEntityParser())
                .setErrorCallback(UpdateErrorListener(application))
                .setPrompt(DefaultPromptListener())
                .init(application)
    }



    /**
     * A blank URL returns without a request. Only the "launcher" scene sets hasUpdate, and only to
     * true; nothing in this object sets it back to false.
     */
    fun checkNewVersion(context: Context, from: String, url: String) {
        if (url.isBlank()) return
        UpdateManager.builder(context)
                .addParam("scene", from)
                .setUpdateCheck(UpdatePromptListener(from) { entity ->
                    AppLog.debug(formatLogMessage("check:$from, ${entity.isHasUpdate}"))
                    if ("launcher" == from && entity.isHasUpdate) hasUpdate = true
                })
                .setUrl(url)
                .setDownloader(AppUpdateNotifier)
                .start()
    }

    /**
     * A check-only path with the scene fixed to "setting". It passes the entity to the optional
     * callback and never touches hasUpdate.
     */
    fun checkUpdate(context: Context, url: String, callback: ((UpdateEntity) -> Unit)?) {
        if (url.isBlank()) return
        UpdateManager.builder(context)
                .addParam("scene", "setting")
                .setCheckCallback(object : UpdateCheckCallback {
                    override fun onCheckResult(updateEntity: UpdateEntity, updatePrompt: UpdatePrompt, promptEntity: PromptEntity) {
                        AppLog.debug(formatLogMessage("checkOnly:${updateEntity.isHasUpdate}"))
                        callback?.invoke(updateEntity)
                    }
                })
                .setUrl(url)
                .start()
    }

    class UpdateRequester : HttpClientImpl.RequestHandler {
        @SuppressLint("CheckResult")
        override fun execute(addParams: Boolean, url: String, params: Map<String, Any>, callBack: HttpClient.HttpCallback) {
            val okHttpClient = NetworkConfig.getClient()
            // toHttpUrl throws IllegalArgumentException for a malformed URL before any request is
            // made.
            val httpUrlBuilder = url.toHttpUrl().newBuilder()
            if (addParams) {
                for ((key, value) in params) {
                    httpUrlBuilder.addQueryParameter(key, value.toString())
                }
            }

            // Each non-null value from buildHeaders is sent as a query parameter, not an HTTP
            // header, and null values are skipped. These are appended whether or not addParams is
            // set.
            for ((key, value) in AtomManager.getInstance().buildHeaders()) {
                value?.let { httpUrlBuilder.addQueryParameter(key, value.toString()) }
            }
            val httpUrl = httpUrlBuilder.build()
            val request = Request.Builder().url(httpUrl).build()
            val call = okHttpClient.newCall(request)
            AppLog.infoDefault("App Update 请求：$url \n 参数：$params")
            // The call runs asynchronously, so execute returns before any result arrives.
            call.enqueue(ResponseCallback(callBack))
        }

        class ResponseCallback internal constructor(private val callBack: HttpClient.HttpCallback) : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLog.infoDefault("App Update onFailure：$e")
                // OkHttp calls back on a background thread, so both outcomes are posted to the
                // main looper before they reach the HttpCallback.
                Handler(Looper.getMainLooper()).post { callBack.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once and is null when absent. Non-2xx responses still
                // reach onSuccess with whatever body they carry.
                val result = response.body?.string()
                AppLog.infoDefault("App Update onResponse：$result")
                Handler(Looper.getMainLooper()).post { callBack.onSuccess(result) }
            }
        }
    }

    class UpdateErrorListener(private val context: Context) : ErrorCallback {

        override fun onError(error: UpdateError?) {
            // Error code 2004 is shown to the user as a toast, other errors are only logged, and a
            // null error does nothing.
            if (error?.code == 2004) {
                ToastHelper.showDelayed(error.message)
            } else {
                error?.let { AppLog.errorWithTag("HttpLog", "获取更新信息失败：${error?.detailMsg}") }
            }
        }
    }

    class  UpdateEntityParser : UpdateParser {
        override fun parse(httpResponse: String?): UpdateEntity {
            val updateResult = JsonUtils.fromJson(httpResponse, UpdateResult::class.java)!!
            // The !! above throws for unreadable text, and every data!! if the JSON has no "data"
            // object.
            val updateEntity : UpdateEntity = AppUpdateEntity(
                    updateResult.data!!.title,
                    updateResult.data!!.cancelText,
                    updateResult.data!!.okText,
                    updateResult.data!!.noVersionPrompt,
                    updateResult.data!!.updateId
            )
            with(updateEntity) {
                // Whether an update exists is decided by VersionChecker from the data object, not
                // by a field copied from the response.
                isHasUpdate = VersionChecker.hasNewVersion(updateResult.data!!)
                // The update is forced only when the server sends exactly 1; any other value means
                // not forced.
                isForce = updateResult.data!!.isForce == 1
                versionName = updateResult.data!!.version
                downloadUrl = updateResult.data!!.apkUrl
                md5 = updateResult.data!!.md5
                size = updateResult.data!!.apkTotalSize
                updateContent = updateResult.data!!.content
            }

            return updateEntity
        }

        override fun isEnabled(): Boolean {
            return false
        }

        override fun onEvent(key: String?, updateEvent: UpdateEvent?) {

        }
    }
}
