/*
 * Forwards app lifecycle, login and purchase events to JLData.REPORTER, but only for the channel
 * code read once when the object initializes. Each hook first logs the event with the current
 * login uid, then returns early if reporting is off. onAppCreate initializes the reporter, and the
 * other hooks call into it without checking that.
 */
package com.galleza.soulmatch

import android.app.Application

import com.galveno.jldata.JLData
import com.quavatro.ingkee.mechanism.config.InkeConfig

object ReportManager : ApplicationModule() {

    // Reporting is only active for this channel.
    private val reportEnabled = "TG84730" == InkeConfig.getChannelCode()

    override fun onAppCreate(application: Application) {
        AppLog.debug("onAppCreate():${UserManager.ins().loginUid}".run(::formatLogMessage))
        if (!reportEnabled) return
        JLData.REPORTER.init(application)
    }

    override fun onAppReady(application: Application) {
        AppLog.debug("onAppReady():${UserManager.ins().loginUid}".run(::formatLogMessage))
        if (!reportEnabled) return
        // If an activity is already current, it is reported at once. Otherwise
        // ActivityActiveReporter is handed to activityRef.observeOnce so that a later activity
        // reference gets reported.
        with(FunctionRunnable.AppStateComponent.currentActivity) {
            if (this != null) JLData.REPORTER.active(this)
            else FunctionRunnable.AppStateComponent.activityRef.observeOnce(ActivityActiveReporter)
        }
    }

    override fun onLogin() {
        AppLog.debug("onLogin():${UserManager.ins().loginUid}".run(::formatLogMessage))
        if (!reportEnabled) return
        // Registration is skipped for guests; the uid is sent as a string, with false as the
        // second argument.
        if (!UserManager.ins().isLoggedIn) return
        JLData.REPORTER.register("${UserManager.ins().loginUid}", false)
    }

    override fun onAppStartUp() {
        AppLog.debug("onAppStartUp():${UserManager.ins().loginUid}".run(::formatLogMessage))
        if (!reportEnabled) return
        // Completion is reported only for a logged-in user, mirroring the guard in onLogin.
        if (!UserManager.ins().isLoggedIn) return
        JLData.REPORTER.complete()
    }

    fun reportPurchase(amount: Int, order: String, id: String, name: String) {
        AppLog.debug("onPurchase():${UserManager.ins().loginUid}, $amount, $order, $id, $name"
            .run(::formatLogMessage))
        if (!reportEnabled) return
        JLData.REPORTER.purchase(amount, order, id, name)
    }
}
