/*
 * Ties a per-user chat database and a repeating keep-alive request to this component's lifecycle
 * and the login state. onCreate opens the database when a user is already logged in, registers for
 * login events, installs a database error reporter and starts the timer, and onDestroy undoes each
 * of these. afterLogin opens the database named after the current uid. afterLogout resets two view
 * models, clears cached chat data and closes the database.
 */
package com.galleza.soulmatch.component

import com.galleza.soulmatch.RequestDelegate

import android.app.Application
import android.util.Log
import com.galleza.soulmatch.AppConfig
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.model.IMConversationViewModel
import com.galleza.soulmatch.viewmodel.VoiceCardViewModel
import com.ralmevia.chatdata.ChatDataManager
import com.ralmevia.chatdata.ChatDataMonitor
import com.ralmevia.chatdata.ChatDataOrigin
import com.galleza.soulmatch.GlobalContext
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.galleza.soulmatch.AppLog
import com.quavatro.ingkee.mechanism.BaseComponent
import com.quavatro.ingkee.mechanism.http.HttpSender
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.LoginStateListener
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.ingkee.network.http.response.HttpResult
import com.tencent.bugly.crashreport.CrashReport
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

class IMComponent : BaseComponent(), LoginStateListener {
    companion object

    /**
     * Held so onDestroy can cancel the timer; null before onCreate and after onDestroy.
     */
    private var keepLiveSubscription: Subscription? = null

    override fun beforeLogin() {
        AppLog.infoDefault("IMComponent.beforeLogin():" + UserManager.ins().getUid())
    }

    override fun afterLogin() {
        AppLog.infoDefault("IMComponent.beforeLogin():" + UserManager.ins().getUid())
        // The database file name is built from the current uid in ChatDbInitializer, so it is
        // opened only while UserManager reports a logged-in user.
        if (UserManager.ins().isLogin()) {
            openChatDb(GlobalContext.getApplication())
        }
    }

    override fun beforeLogout() {
        AppLog.infoDefault("IMComponent.beforeLogout():" + UserManager.ins().getUid())
    }

    override fun afterLogout() {
        AppLog.infoDefault("IMComponent.afterLogout():" + UserManager.ins().getUid())
        // In-memory conversation and voice card state is dropped before cached chat data is
        // cleared and the database closed, so nothing tied to the old uid stays loaded.
        ViewModelHelper.of(GlobalContext.getApplication()).get(IMConversationViewModel::class.java).reset()
        ViewModelHelper.of(GlobalContext.getApplication()).get(VoiceCardViewModel::class.java).reset()
        ChatDataManager.getInstance().clear()
        closeChatDb()
    }

    override fun onUserModelUpdated(oldModel: UserModel?, newModel: UserModel?) {
        AppLog.infoDefault("IMComponent.onUserModelUpdated():" + UserManager.ins().getUid())
    }

    override fun onCreate(application: Application) {
        if (UserManager.ins().isLogin()) {
            openChatDb(application)
        }
        // The listener is registered after the initial check. A user logged in at creation gets
        // the database here, and later logins get it from afterLogin.
        UserManager.ins().addListener(this)
        ChatDataMonitor.setErrorListener(ChatDbErrorReporter)
        // The timer starts whether or not anyone is logged in.
        startKeepLiveTimer()
    }

    override fun onDestroy() {
        UserManager.ins().removeListener(this)
        keepLiveSubscription?.unsubscribe()
        // Nulling the field after cancelling means a second onDestroy does not touch the old
        // timer.
        keepLiveSubscription = null
        closeChatDb()
    }

    private fun startKeepLiveTimer() {
        // Debug builds report every 6 s starting at once. Other builds wait 60 s and then repeat
        // every 60 s, so the first two reports come at 60 s and 120 s.
        val interval = if (AppConfig.DEBUG) 6000L else 60000L
        val firstDelay = if (AppConfig.DEBUG) 0L else 60000L
        keepLiveSubscription = Observable.interval(firstDelay, interval, TimeUnit.MILLISECONDS, Schedulers.b())
                .a(Func1<Long, Observable<HttpResult<String>>> {
                    // Each tick value (0, 1, 2, …) is only logged. The request itself does not
                    // depend on it.
                    reportKeepLive(it)
                })
                .b(DefaultSubscriber("Report keep live error."))
    }

    /**
     * Builds a new KeepLiveParam on each call and returns the GET request for it.
     */
    private fun reportKeepLive(time: Long): Observable<HttpResult<String>> {
        AppLog.infoDefault("reportKeepLive():$time")
        val param = KeepLiveParam()
        // the last argument selects no caching
        return HttpSender.get(param, HttpResult<String>(String::class.java), null, 0.toByte())
    }

    private fun openChatDb(application: Application) {
        AppLog.infoDefault("IMComponent.打开私信数据库:" + UserManager.ins().getUid())
        // A single dummy item drives ChatDbInitializer and InitSuccessLogger once each. Neither of
        // them reads the item's value.
        Observable.just("")
                .a(Schedulers.b())
                .a(InitErrorReporter)
                .b(ChatDbInitializer(application))
                .b(InitSuccessLogger)
                .b(DefaultSubscriber("初始化私信数据库错误:" + UserManager.ins().getUid()))
    }

    private fun closeChatDb() {
        AppLog.infoDefault("IMComponent.关闭私信数据库:" + UserManager.ins().getUid())
        // getDaoSession() is read afresh for each check and for the close. The null checks make
        // this a no-op when no database was opened, for example on a logout with no earlier open.
        if (ChatDataOrigin.getDaoSession() != null && ChatDataOrigin.getDaoSession().database != null) {
            ChatDataOrigin.getDaoSession().database.close()
        }
    }

    /**
     * Casts the received value to Throwable and wraps it with a fixed message for Bugly. A null
     * value passes the cast, but any non-Throwable value throws ClassCastException.
     */
    private object InitErrorReporter : Action1<Any> {
        override fun call(it: Any?) {
            AppLog.infoDefault("IMComponent.初始化私信数据库异常:" + UserManager.ins().getUid())
            CrashReport.postCatchedException(RuntimeException("初始化私信数据库异常", (it as Throwable?)))
        }
    }

    /**
     * Keeps the Application because init needs a context. The name is built on each call from the
     * current uid, so uid 123 gives "soul_match_chat_123" and every account gets its own database.
     */
    private class ChatDbInitializer(private val application: Application): Action1<Any> {
        override fun call(t: Any?) {
            AppLog.infoDefault("IMComponent.初始化私信数据库开始:" + UserManager.ins().getUid())
            ChatDataOrigin.init(application, "soul_match_chat_" + UserManager.ins().getUid())
        }
    }

    private object InitSuccessLogger : Action1<Any> {
        override fun call(t: Any?) {
            AppLog.infoDefault("IMComponent.初始化私信数据库完成:" + UserManager.ins().getUid())
        }
    }

    /**
     * Installed once in onCreate. Logs the full stack trace, then forwards the error to Bugly
     * wrapped in a RuntimeException with a fixed message.
     */
    private object ChatDbErrorReporter: ChatDataMonitor.ErrorListener {
        override fun onError(throwable: Throwable?) {
            AppLog.error(Log.getStackTraceString(throwable))
            CrashReport.postCatchedException(RuntimeException("私信数据库异常", throwable))
        }
    }

    /**
     * The annotation binds the keep-alive path and URL builder to these parameters, and l_long,
     * l_lati and liveid all default to "0".
     */
    @RequestDelegate.RequestSpec(path = "/api/daily/keepalive", builderClass = InkeDefineUrlBuilder::class)
    class KeepLiveParam(var l_long: String = "0",
                        var l_lati: String = "0",
                        var liveid: String = "0") : ParamEntity()
}
