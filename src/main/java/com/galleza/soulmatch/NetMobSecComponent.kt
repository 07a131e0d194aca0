/*
 * Initialises the WatchMan SDK when the application is created. fetchToken wraps the SDK's
 * callback-based token request in an Rx Observable that emits one string and then completes.
 */
package com.galleza.soulmatch

import android.app.Application
import com.netease.mobsec.WatchMan
import com.netease.mobsec.WatchManConf
import java.util.concurrent.TimeUnit
import rx.Observable

class NetMobSecComponent : ApplicationModule() {
    override fun onAppCreate(application: Application) {
        super.onAppCreate(application)
        // APK collection is turned on and sensor collection off before init, and the init result
        // is only logged.
        val conf = WatchManConf().apply {
            setCollectApk(true)
            setCollectSensor(false)
        }
        WatchMan.init(application, "YOUR_WATCHMAN_PRODUCT_ID", conf) { code, msg ->
            AppLog.debug("NetMobSecComponent.onAppCreate() WatchMan.initResult:code=$code msg=$msg")
        }
    }

    companion object {
        fun fetchToken(): Observable<String> {
            val observable = Observable.create<String> { subscriber ->
                WatchMan.getToken { _, _, token ->
                    subscriber.onNext(token ?: "")
                    subscriber.onCompleted()
                }
            }
            // Senior collection is switched on when subscribed and off once the token arrives or the
            // subscription ends.
            return observable
                .doOnSubscribe { WatchMan.setSeniorCollectStatus(true) }
                .doOnCompleted { WatchMan.setSeniorCollectStatus(false) }
                .doOnUnsubscribe { WatchMan.setSeniorCollectStatus(false) }
                .doOnError { e -> AppLog.errorWithTag("NetMobSecWatchMan", e.message) }
                .timeout(3000, TimeUnit.MILLISECONDS)
                .onErrorReturn { "" } // 超时或异常返回空串
        }
    }
}
