/*
 * Collects device locations, keeps the most recent one, and reports changed, usable locations to
 * the server while a user is logged in. It also polls for a log id every five minutes. Locations
 * from requestLocationUpdates and reportLastKnownLocation are pushed into a shared subject. The
 * pipeline built in onAppCreate records each one in lastLocation, filters and deduplicates them,
 * and posts them through reportLocation. Pushes happen only while the subject has observers, so
 * onAppCreate must subscribe before any location request. onAppReady and onLogin start both the
 * last-known report and the log id loop.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import android.app.Application
import com.galleza.soulmatch.base.ReportLocationParam
import com.galleza.soulmatch.base.RequestLogIdParam
import com.galleza.soulmatch.base.RequestLogIdRsp
import com.galleza.soulmatch.base.SMLocation
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject

object LocationComponent : ApplicationModule() {
    private var locationSubscription: Subscription? = null
    /**
     * Each call to requestLogIdPeriodically replaces this after unsubscribing the old one, so at
     * most one polling loop is held here.
     */
    private var logIdSubscription: Subscription? = null

    @JvmStatic
    var lastLocation: SMLocation? = null
        private set

    /**
     * The subject is serialized so that onNext calls from the location callback and from the
     * last-known chain are delivered one at a time. A PublishSubject keeps nothing, so values
     * pushed with no subscriber are lost.
     */
    private val subjectHolder: Subject<SMLocation, SMLocation> by lazy {
        PublishSubject.create<SMLocation>().toSerialized()
    }

    private fun publishLocation(location: SMLocation?) {
        // A null keeps the previous lastLocation instead of clearing it.
        location ?: return
        lastLocation = location
    }

    override fun onAppCreate(application: Application) {
        AppLog.debug("LocationComponent.onAppCreate()")
        LocationHelper.getInstance().init(
            application,
            LocationOptions().apply {
                AppLog.debug("LocationComponent.config():${InkeConfig.isDebugPkg}")
            },
            LocationLogger { message ->
                AppLog.debug("[LocationComponent] ==> $message")
            }
        )
        // distinctUntilChanged compares against the last item that passed the filter, using
        // SMLocation equality. reportLocation returns false without posting while host config is
        // uninitialized, but that item still counts as seen. For example, if A arrives before
        // config is ready and A arrives again later, the second A is dropped and never posted.
        locationSubscription = subjectHolder.subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .onBackpressureBuffer()
            .doOnNext(::publishLocation)
            .filter { location ->
                AppLog.debug("LocationComponent.filter():$location")
                (location?.isAvailable() ?: false) && UserManager.getInstance().isLoggedIn()
            }
            .distinctUntilChanged { previous, current ->
                AppLog.debug("LocationComponent.distinct():${previous == current}")
                previous == current
            }
            .map { location -> reportLocation(location) }
            .subscribe(DefaultSubscriber("report location error"))
    }

    /**
     * Callers receive available locations while logged in, without deduplication or a scheduler
     * switch, and only values pushed after they subscribe. The caller owns the returned
     * Subscription and must unsubscribe it. Errors are only logged.
     */
    fun subscribeLocation(onNext: Action1<in SMLocation>): Subscription {
        return subjectHolder.filter { location ->
            (location?.isAvailable() ?: false) && UserManager.getInstance().isLoggedIn()
        }
            .subscribe(onNext, Action1 {
                AppLog.error(formatLogMessage("report location error"))
            })
    }

    fun requestLocationUpdates() {
        // Both permission checks run on subscription. The chain continues if either one is true,
        // and concatMap turns the one-shot callback request into an Observable.
        Observable.zip(
            Observable.fromCallable {
                LocationHelper.getInstance().hasFineLocation()
            },
            Observable.fromCallable {
                LocationHelper.getInstance().hasAnyLocation()
            }, { permissionGranted, locationEnabled ->
                permissionGranted to locationEnabled
            }
        ).filter { state -> state.first || state.second }
            .concatMap {
                Observable.create<LocationInfo> { subscriber ->
                    LocationHelper.getInstance().requestLocation("soulmatch", object : LocationCallback {
                        override fun onFailure(code: Int, error: String?) {
                            AppLog.debug("LocationComponent.onLocationUpdateFailed():$code, $error")
                            // A failure ends the inner sequence with an error that reaches the
                            // DefaultSubscriber, and no location is pushed.
                            subscriber.onError(Throwable("code=$code, error=$error"))
                            subscriber.onCompleted()
                        }

                        override fun onSuccess(location: LocationInfo?) {
                            AppLog.debug("LocationComponent.onLocationUpdateSuccess():$location")
                            subscriber.onNext(location)
                            subscriber.onCompleted()
                        }
                    })
                }.doOnNext { location ->
                    val subject = subjectHolder
                    AppLog.debug("LocationComponent.doOnNext():hasObservers = ${subject.hasObservers()}, $location")
                    // Without observers the location is discarded and lastLocation is not updated.
                    if (subject.hasObservers()) {
                        subject.onNext(SMLocation.forCurrentUser(location))
                    }
                }
            }
            .subscribe(DefaultSubscriber("request location error."))
    }

    override fun onAppStartPermissionGranted() {
        AppLog.debug("LocationComponent.onAppStartPermissionGranted()")
        if (PermissionHelper.hasLocationPermissions()) {
            requestLocationUpdates()
        }
    }

    override fun onAppReady(application: Application) {
        AppLog.debug("LocationComponent.onAppReady()")
        // Runs both steps that depend on login. Each step returns early, or the loop ends, when
        // the user is not logged in.
        reportLastKnownLocation()
        requestLogIdPeriodically()
    }

    private fun requestLogIdPeriodically() {
        logIdSubscription?.unsubscribe()
        logIdSubscription = null
        // The old loop is already cancelled, so a logged-out user ends up with no polling loop
        // until onLogin runs.
        if (!UserManager.getInstance().isLoggedIn()) return
        val ab = AtomicBoolean(false)
        // The first tick fires at once, then one fires every 300000 ms. takeWhile ends the loop on
        // the first tick after logout. Ticks that arrive while concatMap is still busy are
        // dropped.
        logIdSubscription = Observable.interval(
            0L,
            5 * 60 * 1000L, TimeUnit.MILLISECONDS,
            Schedulers.computation()
        ).takeWhile { UserManager.getInstance().isLoggedIn() }
            .onBackpressureDrop()
            .concatMap { times ->
                if (ab.get() && HostConfigManager.getInstance().isInitialized()) {
                    Observable.empty()
                } else {
                    fetchLogId(times + 1)
                        .doOnSubscribe {
                            ab.set(true)
                        }
                        .doOnError {
                            ab.set(false)
                        }
                        .doOnCompleted {
                            ab.set(false)
                        }
                        .doOnNext { rsp ->
                            rsp?.data?.data?.let { bean ->
                                AtomManager.getInstance().updateLogId(bean.logid)
                            }
                        }
                }
            }.subscribe(DefaultSubscriber("Request log id error."))
    }

    /**
     * Sends the login uid with the last known coordinates, or "0" for each before any location is
     * recorded. The count is used only for logging.
     */
    private fun fetchLogId(times: Long): Observable<ApiResult<RequestLogIdRsp>> {
        AppLog.debug(formatLogMessage(times.toString()))
        val param = RequestLogIdParam()
        param.id = UserManager.getInstance().getLoginUid().toString()
        param.longitude = lastLocation?.longitude ?: "0"
        param.latitude = lastLocation?.latitude ?: "0"
        // last argument: no cache
        return HttpSender.get(param, ApiResult(RequestLogIdRsp::class.java), null, 0.toByte())
    }

    /**
     * Reads the helper's cached location and skips it when location service is unavailable or
     * either coordinate is the string "0.0".
     */
    private fun reportLastKnownLocation() {
        AppLog.debug("LocationComponent.reportLastKnownLocation()")
        if (!canLocate()) return
        Observable.fromCallable { LocationHelper.getInstance().lastLocation }
            .filter { location ->
                LocationHelper.getInstance().isLocationServiceAvailable() &&
                        location.latitude != "0.0" && location.longitude != "0.0"
            }
            .doOnNext { location ->
                val subject = subjectHolder
                AppLog.debug("LocationComponent.doOnNext():hasObservers = ${subject.hasObservers()}")
                if (subject.hasObservers()) {
                    subject.onNext(SMLocation.forCurrentUser(location))
                }
            }.subscribe(DefaultSubscriber("report last known location error."))
    }

    private fun canLocate(): Boolean =
        LocationHelper.getInstance().hasFineLocation() ||
                LocationHelper.getInstance().hasAnyLocation()

    /**
     * Returns true as soon as the POST is started, without waiting for it. The server response is
     * only logged, and failures go to the DefaultSubscriber.
     */
    private fun reportLocation(location: SMLocation): Boolean {
        AppLog.debug("LocationComponent.reportLocation():${HostConfigManager.getInstance().isInitialized()}, $location")
        if (!HostConfigManager.getInstance().isInitialized()) return false
        val param = ReportLocationParam()
        param.latitude = location.latitude
        param.longitude = location.longitude
        param.adCode = location.adCode
        param.country = location.country
        param.province = location.province
        param.cityCode = location.cityCode
        param.city = location.city
        param.district = location.district
        // last argument: no cache
        HttpSender.post(param, ApiResult(BaseModel::class.java), null, 0.toByte())
            .doOnNext { distance ->
                val result = distance.isSuccess && distance.data != null
                AppLog.debug("LocationComponent.reportLocation():result = $result, error = [${distance.errorCode}, ${distance.errorMsg}]")
            }.subscribe(DefaultSubscriber("report location error."))
        return true
    }

    /**
     * A logout ends the log id loop, and the filter drops locations while logged out, so login
     * restarts both steps.
     */
    override fun onLogin() {
        AppLog.debug("LocationComponent.onLogin()")
        reportLastKnownLocation()
        requestLogIdPeriodically()
    }
}
