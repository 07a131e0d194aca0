/*
 * Ties messaging and background reporting to the login lifecycle. App start (when logged in) and
 * every login schedule a keep-alive report every 60 seconds and initialize the message center with
 * the login uid. Logout releases the center and stops the timer. Each successful keep-alive
 * response starts a scan of installed accessibility services. Services not seen before in this
 * process are sent once as a tracking event, and the in-memory reportedServices set is the shared
 * state that stops repeat reports.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.inke.base.track.LogType
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

object ImComponent : ApplicationModule() {

    /**
     * Held so logout can stop the periodic reports; each scheduling call replaces the reference.
     */
    private var keepLiveSubscription: Subscription? = null
    /**
     * Lives only in memory, so after a process restart the same services are reported again.
     */
    private val reportedServices = mutableSetOf<ASInfo>()

    override fun onAppReady(application: Application) {
        super.onAppReady(application)
        scheduleKeepLive()
        // Standby needs the login uid, so it runs only when a user is logged in.
        if (UserManager.getInstance().isLoggedIn()) {
            reportStandby()
        }
    }

    override fun onLogin() {
        super.onLogin()
        scheduleKeepLive()
        reportStandby()

        // Runs after reportStandby has initialized the center with the login uid.
        ImCenter.requestStatus(null)
    }

    override fun onLogout() {
        super.onLogout()
        ImCenter.release()
        keepLiveSubscription?.unsubscribe()
    }

    private fun scheduleKeepLive() {
        if (!UserManager.getInstance().isLoggedIn()) {
            return
        }

        // 每隔60秒发送一次
        val runningFlag = AtomicBoolean(false)
        // The first tick fires after 60 seconds, not at once. Ticks that arrive while concatMap is
        // still busy are dropped rather than queued, and runningFlag is shared with KeepLiveFunc
        // so overlapping reports can be skipped.
        keepLiveSubscription = Observable
            .interval(60_000, 60_000, TimeUnit.MILLISECONDS, Schedulers.computation())
            .onBackpressureDrop()
            .concatMap(KeepLiveFunc(runningFlag))
            .subscribe(DefaultSubscriber("Report keep live error."))
    }

    /**
     * Maps each timer tick to at most one keep-alive request, using the shared flag to tell
     * whether a request is still in flight.
     */
    internal class KeepLiveFunc(
        private val running: AtomicBoolean
    ) : Func1<Long, Observable<out ApiResult<String>>> {
        override fun call(times: Long?): Observable<out ApiResult<String>> {
            return nextKeepLive(times)
        }

        private fun nextKeepLive(times: Long?): Observable<out ApiResult<String>> {
            // Skips only when a request is running and host config is ready; before host config is
            // initialized, a tick is sent even if another is pending.
            if (running.get() && HostConfigManager.getInstance().isInitialized()) {
                return Observable.empty()
            }

            // Interval ticks start at 0, so the first report carries 1. The flag is cleared on
            // both completion and error. Errors become an empty stream, so one failed request does
            // not end the 60-second timer.
            return reportKeepLive(times!! + 1)
                .doOnSubscribe { running.set(true) }
                .doOnError { running.set(false) }
                .doOnCompleted { running.set(false) }
                .observeOn(Schedulers.computation())
                .doOnNext(KeepLiveReportAction)
                .onErrorResumeNext(Observable.empty<ApiResult<String>>())
        }

        /**
         * Runs on the computation scheduler after each successful response; the body is not read
         * and only triggers the accessibility scan.
         */
        object KeepLiveReportAction : Action1<ApiResult<String>> {
            override fun call(response: ApiResult<String>) {
                onReported(response)
            }

            private fun onReported(response: ApiResult<String>) {
                checkAccessibilityServices()
            }
        }
    }

    private fun reportKeepLive(times: Long): Observable<ApiResult<String>> {
        AppLog.debug("IMComponent.reportKeepLive():$times")
        // With no location, both coordinates are sent as "0". mod is 1 in the background and 0 in
        // the foreground, and liveid keeps its default.
        val entity = KeepLiveParam().apply {
            l_long = LocationComponent.lastLocation?.longitude ?: "0"
            l_lati = LocationComponent.lastLocation?.latitude ?: "0"
            mod = if (FunctionRunnable.AppStateComponent.isInBackground) 1 else 0
        }
        return HttpSender.get(entity, ApiResult(String::class.java), null, 0.toByte())
    }

    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/daily/keepalive")
    class KeepLiveParam(
        var l_long: String = "0",
        var l_lati: String = "0",
        var liveid: String = "0",
        var mod: Int = 0
    ) : ParamEntity()

    /**
     * Called on app ready when logged in and on every login.
     */
    fun reportStandby() {
        AppLog.debug("ImComponent.onStandby()")
        ImCenter.initialize(UserManager.getInstance().getLoginUid())
    }

    fun reportStrangers() {
        AppLog.debug("ImComponent.onStrangers():${UserManager.getInstance().getCurrentUser()?.gender ?: -1}")
        // The result is ignored, and failures only reach DefaultSubscriber.
        HttpSender.get(IMStandbyParam(), ApiResult(BaseModel::class.java), null, 0.toByte())
            .subscribe(DefaultSubscriber("Request user standby error."))
    }

    /**
     * The id default reads the login uid each time the param is constructed.
     */
    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/api/v2/message/recv_strangers", cacheable = true)
    class IMStandbyParam(
        val id: String = UserManager.getInstance().getLoginUid().toString()
    ) : ParamEntity()

    private fun checkAccessibilityServices() {
        /**
         * Lists installed services that answer the accessibility service action; a null result
         * ends the check.
         */
        val intent = Intent("android.accessibilityservice.AccessibilityService")
        val services = GlobalContext.getPackageManager().queryIntentServices(intent, 0) ?: return

        val suspects = mutableListOf<ASInfo>()
        services.forEach { info: ResolveInfo? ->
            val sInfo = info?.serviceInfo
            val neglect = sInfo ?: return@forEach
            // Non-zero means the owning app has FLAG_SYSTEM set; such services, and those from the
            // three fixed package names below, are left out.
            val system = neglect.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM
            val common = "com.eg.android.AlipayGphone" == neglect.packageName
                || "com.tencent.mm" == neglect.packageName
                || "com.tencent.qq" == neglect.packageName
            val _sInfo = if (system > 0 || common) null else neglect
            _sInfo?.let {
                AppLog.debug(formatLogMessage("${it.packageName}-${it.processName}-${it.name}"))
                suspects.add(ASInfo(it.packageName, it.processName, it.name))
            }
        }

        /**
         * Relies on ASInfo equality to drop services already reported in this process; for
         * example, three found with two already reported leaves one to send.
         */
        suspects.removeAll(reportedServices)
        AppLog.debug(formatLogMessage("suspects = ${suspects.size}， reported = ${reportedServices.size}"))
        if (suspects.isNotEmpty()) {
            AccessibilityServiceCheck(suspects).send()
            // Recorded only after the event is handed to the tracker, so each distinct service is
            // sent once per process.
            reportedServices.addAll(suspects)
        }
    }

    @TrackEvent(name = "accessibility_service_check", type = LogType.Quality, enabled = false)
    class AccessibilityServiceCheck(
        val list: List<ASInfo> = emptyList()
    ) : ProguardKeep {
        /**
         * Hands this object itself, with its list, to the tracker.
         */
        fun send() {
            Trackers.getInstance().sendTrackData(this)
        }
    }

    class ASInfo(
        val pkg: String,
        val process: String,
        val name: String
    ) : ProguardKeep {
        /**
         * Value equality over all three fields, which removeAll and the reportedServices set
         * depend on.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is ASInfo) {
                other.pkg == pkg
                    && other.process == process
                    && other.name == name
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            // Combines the same three fields as equals, using multiplier 31, so equal instances
            // hash alike.
            var result = pkg.hashCode()
            result = 31 * result + process.hashCode()
            result = 31 * result + name.hashCode()
            return result
        }
    }
}
