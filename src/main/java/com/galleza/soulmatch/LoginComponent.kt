package com.galleza.soulmatch

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.galleza.soulmatch.login.TrackPackageInstalled
import com.quavatro.ingkee.base.utils.guava.Suppliers
import com.quavatro.ingkee.mechanism.navigation.ActivityLauncher
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter
import com.quavatro.ingkee.mechanism.servicecenter.login.LoginService
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicHeartbeat
import com.quavatro.tenon.login.ui.PhoneLoginActivity
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity

class LoginComponent : ApplicationModule() {

    companion object {

    }

    /**
     * Where the login screens go when no [LoginCallback] is set: a web page and the page after
     * login through the app's own handler ([HandlerSupplier]), the phone login page and the login
     * window again.
     */
    private object AccountLoginRouter : LoginRouter, LoginService {
        override fun openWebPage(context: Context, url: String, title: String) {
            HandlerSupplier.instance.get().eventHandler.showVerifyUrl(context, url, title)
        }

        override fun reportResult(context: Context, type: String, force: Boolean, msg: String) {
            HandlerSupplier.instance.get().eventHandler.showVerifyDialog(context, type, force, msg)
        }

        override fun reportFailure(context: Context, from: String, phone: String) {
            val intent = Intent(context, PhoneLoginActivity::class.java)
            intent.putExtra("FROM_PHONE_LOGIN", from)
            // An empty number adds no extra, so the page starts with no preset number.
            if (!TextUtils.isEmpty(phone)) {
                intent.putExtra("SET_PHONE_NUMBER", phone)
            }
            ActivityLauncher.start(context, intent)
        }

        override fun relogin(context: Context, msg: String) {
            LoginDialogActivity.start(context, msg)
        }

        /** After a logout (by the user, an expired session or a ban) the login window opens anew. */
        override fun onLogout(context: Context, reason: String) = relogin(context, reason)
    }

    override fun onAppAttach(context: Context) {
        ServiceRegistry.register(LoginRouter::class.java, Suppliers.ofInstance<LoginRouter>(AccountLoginRouter))
        ServiceCenter.register(LoginService::class.java, AccountLoginRouter)
        LoginCallbackHolder.callback = HandlerSupplier.instance.get().eventHandler
        ServiceRegistry.register(
            AccountHandlers::class.java,
            Suppliers.threadSafe(Suppliers.memoize(HandlerSupplier.instance))
        )

    }

    override fun onLogin() {
        Trackers.getInstance().sendTrackData(TrackBasicHeartbeat().apply {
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
        Trackers.getInstance().sendTrackData(TrackPackageInstalled(
            (if (app.packageName == "com.galleza.soulmatch") 1 else 0) or (if (app.isInstalled("com.galleza.soulmatch")) 1 else 0),
            (if (app.packageName == "com.galleza.sweetface") 1 else 0) or (if (app.isInstalled("com.galleza.sweetface")) 1 else 0)
        ))
    }

    /**
     * 1-WIFI;
     * 2-数据
     */
    private fun getNetworkType() = if (isWifiConnected()) 1 else 2
}
