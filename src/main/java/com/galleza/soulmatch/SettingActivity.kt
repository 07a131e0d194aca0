/*
 * Runs the settings screen. On creation it fills the views, registers shake-to-upload logging and
 * starts observing the user's bound-phone status, which writes the phone number into the view each
 * time a value arrives. Buttons clear the cache, log out and start a network diagnosis. Logout and
 * diagnosis return early when ImageUtil.isDoubleClick reports a repeated tap. Builder opens this
 * activity from a Context.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.galleza.soulmatch.bean.BindPhoneStatusBean
import com.quavatro.ingkee.log.upload.manager.IKLogUploadManager
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter
import com.quavatro.ingkee.mechanism.servicecenter.login.LoginService
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig
import com.quavatro.ingkee.network.diagnose.service.NetworkDiagnoser
import com.quavatro.ingkee.business.user.account.ui.event.LogOutEvent

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_setting.*

import java.io.File

class SettingActivity: BaseSettingActiviy() {


    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupViews()
        setupLogUpload()
        observeBindPhoneStatus()
    }

    private fun setupViews() {

        // The shown size is the sum of the StoragePaths total size and the player cache directory size.
        setting_cache_size.text = formatFileSize(StoragePaths.getTotalSize() + fileSize(File(CacheUtils.getCachePath())))

        // While clearing, the size label is hidden behind the progress bar. Afterwards it is set
        // to a fixed "0B" instead of being measured again.
        setting_clear_cache.setOnClickListener {
            clearCache(object : CacheClearListener {
                override fun onStart() {
                    setting_cache_progressbar.visibility = View.VISIBLE
                    setting_cache_size.visibility = View.INVISIBLE
                }

                override fun onSelected() {
                    setting_cache_progressbar.visibility = View.INVISIBLE
                    setting_cache_size.text = "0B"
                    setting_cache_size.visibility = View.VISIBLE
                }

            })
        }

        setting_logout.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            logout()
        }

        setting_network_diagnosis.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            runNetworkDiagnosis()
        }

        val format = GlobalContext.getString3(R.string.setting_current_app_version)
        setting_version.text = String.format(format, AppInfo.getVersionName(this))
    }

    private fun setupLogUpload() {
        // The upload is tagged "soulMatch" plus the user id as a string, and it covers the
        // StoragePaths log directory.
        IKLogUploadManager.getInstance().listenForShake(this,
                "soulMatch", "" + UserManager.getInstance().userId,
                arrayListOf(StoragePaths.getLogDir()), R.drawable.pull_refresh
        )
    }

    private fun observeBindPhoneStatus() {
        // observe(this, ...) ties the callback to this activity's lifecycle.
        UserRepository.getBindPhoneStatus(UserManager.getInstance().userId)
                .observe(this, Observer {
                    updatePhone(it)
                })
    }

    private fun updatePhone(it: BindPhoneStatusBean?) {
        // A null bean sets the text to null, which leaves the view empty.
        setting_mobile_num.text = it?.phone
    }

    private fun logout() {
        // The local user is cleared first. Then LogOutEvent(true) goes out on the default
        // EventBus, and last LoginService.onLogout runs with the "CLICK_LOGOUT" reason.
        UserManager.getInstance().clearUser()
        if (AppConfig.DEBUG) {
            AppLog.debug("new LogOutEvent(true)")
        }
        EventBus.getDefault().post(LogOutEvent(true))
        ServiceCenter.getService(LoginService::class.java).onLogout(this, "CLICK_LOGOUT")
    }

    private fun runNetworkDiagnosis() {
        // The config is an inline JSON-like string with unquoted keys listing download and upload
        // tests, ping and trace-route targets, counts and intervals. Its keys must match the
        // fields of NetworkDiagnoseConfig to be read.
        val s = "{cpu_freq: 1,http_download_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://media.example/sample.m4a\"}],http_upload_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://upload.example/log/sample.1\"}],nic_speed_interval: 5000,ping_interval: 1000,ping_list: [\"www.baidu.com\",\"service.example\"],ping_times: 4,trace_route_list: [\"www.baidu.com\",\"service.example\"]}"
        val config = getGson().fromJson(s, NetworkDiagnoseConfig::class.java)
        val diagnoser = NetworkDiagnoser()
        diagnoser.start(this@SettingActivity, config)
    }

    /**
     * No flags are added to the intent, so the wrapped context is expected to be an Activity.
     */
    class Builder(private val context: Context) {

        fun start() {
            val i = Intent(context, SettingActivity::class.java)
            context.startActivity(i)
        }

    }

}
