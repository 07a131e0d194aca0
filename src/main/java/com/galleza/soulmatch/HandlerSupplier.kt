/*
 * Supplies the pair of account handlers that login code calls into. One callback reacts to
 * verification, ban and risk-control outcomes by opening screens, and the other forwards each
 * login tracking event to LoginTracker. Each get() builds a fresh pair of anonymous objects; the
 * class keeps no state and is reached through its companion instance.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.galleza.soulmatch.login.AccountBanActivity
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.entity.account.RiskVerifyModel
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

class HandlerSupplier private constructor() : ValueSupplier<AccountHandlers> {

    /**
     * Delegates to createHandlers, so every call returns a new AccountHandlers, and any reuse of
     * one pair depends on the caller caching it.
     */
    override fun get(): AccountHandlers = createHandlers()
    private fun createHandlers(): AccountHandlers {
        return AccountHandlers(object : LoginCallback {
            override fun showVerifyDialog(context: Context, type: String, force: Boolean, msg: String) {
                // The current foreground activity decides the route: with one, home is opened from
                // it; without one, the application context opens the link instead.
                val activity = FunctionRunnable.AppStateComponent.currentActivity
                if (activity != null) {
                    // The current activity is cast to FragmentActivity to serve as the observer's
                    // lifecycle owner; the calling context is finished only when a value arrives,
                    // whatever the Boolean is.
                    RouterComponent.openHome(activity).observe(activity as FragmentActivity,
                            Observer<Boolean> {
                                if (context is Activity && !context.isFinishing()) {
                                    context.finish()
                                }
                            })
                } else {
                    // With no activity to observe from, nothing waits: the link is opened and the
                    // calling context is finished at once.
                    RouterComponent.openLinkFromApp(AppContextHolder.getApplication(), "")
                    if (context is Activity && !context.isFinishing()) {
                        context.finish()
                    }
                }

                // These two calls run on both branches and do not wait for the home observer to
                // fire.
                MessageDispatcher.getInstance().post(1001, 0, 0, null)
                WhitePackageConfig.fetchConfig()
            }

            override fun showVerifyUrl(context: Context, url: String, title: String) {
                val param = WebKitParam(url, false, title)
                param.canLongClick = false
                InKeWebActivity.openLinkNoLimit(context, param)
            }

            override fun showVerifyError(context: Context, userId: Int, msg: String?) {
                AppLog.debug("account ban userId: $userId")
                AccountBanActivity.Launcher(context, userId, msg).launch()
            }

            override fun showRiskVerify(context: Context, data: RiskVerifyModel) {
                AppLog.debug("account risk control data: $data")
                // Action is used unless it is blank (empty or whitespace), then standby; e.g.
                // action " ", standby "p?a=1", msg "m" gives "p?a=1&msg=m".
                val url = (if (data.action.isNotBlank()) data.action else data.standby) + "&msg=" + data.msg
                RouterComponent.openLinkFromApp(AppContextHolder.getApplication(), url)
            }

        }, object : LoginTrackCallback {

            // Each tracking method passes its arguments unchanged to one LoginTracker method, so
            // these name pairs are the whole mapping from callback events to tracker calls.
            override fun trackEvent(platform: String, code: Int, subCode: Int, msg: String?, from: String) {
               LoginTracker.trackLoginResult(platform, code, subCode, msg, from)
            }

            override fun reportError(platform: String, code: Int, msg: String?, from: String) {
                LoginTracker.trackLoginAuthThird(platform, code, msg, from)
            }

            override fun trackPageView(status: String, msg: String?, from: String) {
                LoginTracker.trackLoginAuthPhone(status, msg, from)
            }

            override fun setUserProperty(get: String, from: String) {
                LoginTracker.trackLoginOpen(get, from)
            }

            override fun trackScreen(platform: String) {
                LoginTracker.trackLoginClick(platform)
            }
        })
    }

    companion object {
        /**
         * Single shared supplier; the private constructor keeps other code from making more.
         */
        val instance = HandlerSupplier()
    }
}
