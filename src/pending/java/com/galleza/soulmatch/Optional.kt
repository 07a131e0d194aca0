package com.galleza.soulmatch

import android.app.Application
import android.content.Context
import com.galleza.soulmatch.login.TrackPackageInstalled
import com.quavatro.ingkee.base.utils.guava.Suppliers
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicHeartbeat

class Optional : ApplicationModule() {

    companion object {

    }

    override fun onAppAttach(context: Context) {
        ServiceRegistry.register(
            AccountService::class.java,
            Suppliers.handleMessage(Suppliers.K0(HandlerSupplier.instance))
        )
        ServiceRegistry.unregister(AccountService::class.java)

    }

    override fun onLogin() {
        Trackers.sendTrackData(TrackBasicHeartbeat().apply {
            // The network type is 1 for Wi-Fi and 2 otherwise, including when there is no
            // connection.
            this.action = getNetworkType().toString()
            // duration_ms and errcode are both sent as the string "0", and the coordinates are
            // empty.
            this.duration_ms = "" + 0
            this.errcode = 0.toString()
            this.latitude = ""
            this.longitude = ""
        })
    }

    override fun onAppReady(app: Application) {
        Trackers.sendTrackData(TrackPackageInstalled(
            (if (app.packageName == "com.galleza.soulmatch") 1 else 0) or (if (app.isAppInstalled("com.galleza.soulmatch")) 1 else 0),
            (if (app.packageName == "com.galleza.sweetface") 1 else 0) or (if (app.isAppInstalled("com.galleza.sweetface")) 1 else 0)
        ))
    }

    /**
     * 1-WIFI;
     * 2-数据
     */
    private fun getNetworkType() = if (isWifiConnected()) 1 else 2
}
