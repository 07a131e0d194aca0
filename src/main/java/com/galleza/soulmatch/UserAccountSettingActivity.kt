/*
 * Shows the account settings screen: the cache size, the app version, the phone-binding state, and
 * rows for clearing the cache, logging out, cancelling the account, binding a phone and running a
 * network diagnosis. Each click listener first drops repeated taps through
 * ImageUtil.isDoubleClick, then runs its work in a main-dispatcher coroutine that is handed to
 * createOwnerLifecycleJob together with the clicked view. The shake log is attached by
 * loadUserResource in onCreate and onRestart and detached in onStop, so it is attached only while
 * the screen is visible. The network diagnosis fetches a remote config and falls back to an inline
 * config when the request fails or returns no data.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import com.galleza.soulmatch.lab.LabActivity
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter
import com.quavatro.ingkee.mechanism.servicecenter.login.LoginService
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig
import com.quavatro.ingkee.network.diagnose.service.NetworkDiagnoser
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.response.HttpResult
import com.quavatro.ingkee.serviceinfo.HostUpdateManager.HostUpdateParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.functions.Action1
import java.io.File

class UserAccountSettingActivity : BaseSettingActivity() {

    /**
     * Supplies this screen's layout resource to BaseSettingActivity.
     */
    override fun getLayoutId(): Int = R.layout.activity_user_account_setting

    /**
     * Puts no extras in the intent, so the screen needs no arguments to start.
     */
    class Builder(private val context: Context) {
        fun start() {
            val intent = Intent(context, UserAccountSettingActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A zero-width Space whose height equals the status bar height, so the content below it
        // starts under the status bar.
        findViewById<Space>(R.id.statusBarSpace).layoutParams =
            LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this))

        initViews()
        loadUserResource()
        observeBindPhone()
        // The lab entry exists only in debug packages, and it is skipped when settingBar is null.
        if (InkeConfig.isDebugPkg) {
            settingBar?.run {
                setRightText(resources.getString(R.string.setting_lab))
                setRightClick {
                    startActivity(Intent().setClass(context, LabActivity::class.java))
                }
            }
        }
    }

    /**
     * Re-attaches the log that onStop detached; the first attach comes from onCreate, because
     * onRestart does not run on the first start.
     */
    override fun onRestart() {
        super.onRestart()
        loadUserResource()
    }

    override fun onStop() {
        // The shake log upload attached in onCreate or onRestart is detached here, before super.onStop().
        IkLog.getInstance().detach()
        super.onStop()
    }


    /**
     * The figure is computed once here, from four sources summed before formatting, and it is not
     * refreshed when the screen restarts.
     */
    private fun initViews() {
        // total size of all cached data
        findViewById<TextView>(R.id.setting_cache_size).text = formatFileSize(
            StoragePaths.getTotalSize() +
                    fileSize(File(StoragePaths.getCacheRoot())) +
                    fileSize(File(StoragePaths.getFilesRoot())) +
                    fileSize(FrescoManager.getCacheDir())
        )

        val clearCache = findViewById<RelativeLayout>(R.id.setting_clear_cache)
        enableAccessibilityClick(clearCache)
        clearCache.setOnClickListener(ClearCacheClickListener())

        val logout = findViewById<TextView>(R.id.setting_logout)
        enableAccessibilityClick(logout)
        logout.setOnClickListener(LogoutClickListener())

        val cancel = findViewById<TextView>(R.id.setting_cancel)
        enableAccessibilityClick(cancel)
        cancel.setOnClickListener(AccountCancelClickListener())

        // 网络诊断
        val diagnosis = findViewById<RelativeLayout>(R.id.setting_network_diagnosis)
        enableAccessibilityClick(diagnosis)
        diagnosis.setOnClickListener(NetworkDiagnosisClickListener())


        // The channel code loses every "TG" occurrence, so version name 1.2.0 with channel TG123
        // shows as "1.2.0(123)".
        findViewById<TextView>(R.id.setting_version).text = String.format(
            GlobalContext.getString3(R.string.setting_current_app_version),
            "${AppInfo.getVersionName(this)}(${InkeConfig.getChannelCode().replace("TG", "")})"
        )
    }


    /**
     * The progress bar replaces the size label during the clear, and afterwards the label is reset
     * rather than measured again.
     */
    private inner class ClearCacheClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            // The launched job is handed to createOwnerLifecycleJob together with the clicked view.
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                clearCache(object : CacheClearListener {
                    override fun onStart() {
                        findViewById<ProgressBar>(R.id.setting_cache_progressbar).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.setting_cache_size).visibility = View.INVISIBLE
                    }

                    override fun onSelected() {
                        findViewById<ProgressBar>(R.id.setting_cache_progressbar).visibility = View.INVISIBLE
                        // A fixed value is shown instead of recomputing the four sizes summed in
                        // initViews.
                        findViewById<TextView>(R.id.setting_cache_size).text = "0B"
                        findViewById<TextView>(R.id.setting_cache_size).visibility = View.VISIBLE
                    }
                })
            }, v)
        }
    }

    /**
     * Clears the local user state first, then notifies LoginService with the reason
     * "CLICK_LOGOUT".
     */
    private fun logout() {
        UserManager.ins().logout()
        AppLog.debug("new LogOutEvent(true)")
        ServiceCenter.getService(LoginService::class.java).onLogout(this, "CLICK_LOGOUT")
    }

    private inner class LogoutClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                // Logout goes ahead only when LinkManager.linkCheck passes and no one-to-one video
                // link is active; otherwise the click does nothing further here.
                if (LinkManager.linkCheck() && !VideoLinkOne2OneActivity.isLinking()) {
                    logout()
                }
            }, v)
        }
    }


    private inner class AccountCancelClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                // Uses the same gate as logout before the cancellation screen is opened.
                if (LinkManager.linkCheck() && !VideoLinkOne2OneActivity.isLinking()) {
                    UserCancellationActivity.Builder(this@UserAccountSettingActivity).start()
                }
            }, v)
        }

    }

    /**
     * Passes the uid as a string, built by concatenating it onto an empty string.
     */
    private fun loadUserResource() {
        IkLog.getInstance().attach(
            this@UserAccountSettingActivity,
            "soulMatch",
            "" + UserManager.ins().getUid(),
            AppInfo.getVersion(),
            R.drawable.pull_refresh
        )
    }

    private fun observeBindPhone() {
        // Observed with this activity as owner. A null or unbound status shows the arrow and the
        // placeholder text and makes the row clickable, while a bound status hides the arrow and
        // shows the phone number.
        UserRepository.getBindPhoneStatus(UserManager.ins().getUid()).observe(this) {
            if (it != null && it.bind) {
                (findViewById<ImageView>(R.id.setting_mobile_num_arrow)).visibility = View.GONE
                (findViewById<TextView>(R.id.setting_mobile_num)).text = it.phone
            } else {
                (findViewById<ImageView>(R.id.setting_mobile_num_arrow)).visibility = View.VISIBLE
                (findViewById<TextView>(R.id.setting_mobile_num)).text = "未绑定"
                (findViewById<LinearLayout>(R.id.setting_mobile_bind)).run {
                    enableAccessibilityClick(this)
                    // A fresh listener replaces the previous one on each unbound emission; a later
                    // bound emission leaves this listener in place.
                    setOnClickListener(BindPhoneClickListener())
                }
            }
        }
    }

    private inner class BindPhoneClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                // Opens the "ACCOUNT_SAFE" route with an empty extra argument.
                ServiceCenter.getService(RouteService::class.java)
                    .open(this@UserAccountSettingActivity, "ACCOUNT_SAFE", "")
            }, v)
        }
    }

    // 网络诊断
    private fun fetchDiagnoseConfig() {
        // Asks the app config endpoint for the raw value stored under this key.
        val param = HostUpdateParam().apply {
            key = "network_diagnose_config_android_sm"
            requestUrl = ApiUrlHelper.buildUrl("/api/appconfig/get_raw")
        }
        val distance = HttpResult<HostUpdateData>(HostUpdateData::class.java)
        // The fallback config is parsed into NetworkDiagnoseConfig on every call, before the
        // request is sent, so both result paths can use it.
        val null_json =
            "{cpu_freq: 1,http_download_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://media.example/sample.m4a\"}],http_upload_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://upload.example/client-log/log/sample.1\"}],nic_speed_interval: 5000,ping_interval: 1000,ping_list: [\"www.baidu.com\",\"service.example\"],ping_times: 4,trace_route_list: [\"www.baidu.com\",\"service.example\"]}"
        val sharedPreferencesUtil =
            getGson().fromJson(
                null_json,
                NetworkDiagnoseConfig::class.java
            )
        // Both the error path and the success path start a new NetworkDiagnoser, so a diagnosis
        // runs whether or not the request succeeds.
        HttpSender.request(
            param,
            distance,
            null,
            0.toByte()
        )
            .doOnError(Action1 {
                // On a failed request, the diagnosis runs with the inline fallback config.
                NetworkDiagnoser().start(this@UserAccountSettingActivity, sharedPreferencesUtil)
            })
            .doOnNext(Action1 {
                // If the result, its data or the nested data is null, the fallback config is used
                // instead.
                NetworkDiagnoser().start(
                    this,
                    it?.data?.data ?: sharedPreferencesUtil
                )
            }).subscribe(DefaultSubscriber("网络监测失败。"))
    }

    private inner class NetworkDiagnosisClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                // Only starts the request from the main thread; the diagnosis itself begins later,
                // in the Rx callbacks.
                fetchDiagnoseConfig()
            }, v)
        }

    }
}
