/*
 * Builds a settings screen in which each row gets a click listener. After a double-click check,
 * each listener starts a coroutine on the main dispatcher that opens a sub-screen or web page,
 * runs the update check or logs out. onCreate sizes the status bar spacer and wires every row.
 * When the server base URL is non-blank, it also starts a background update check, and it hides
 * the price row last when WhitePackageConfig is enabled. The beauty row goes through a camera
 * check that requests permission with code 2, and the PermissionCallbacks overrides act only on
 * that code.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.galleza.soulmatch.link.UserBeautySettingActivity
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.update.AppUpdateUtils
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter
import com.quavatro.ingkee.mechanism.servicecenter.login.LoginService
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserSettingActivity : BaseSettingActivity(), PermissionHelper.PermissionCallbacks {

    /**
     * Each listener is a nested class holding the activity explicitly. It returns early when
     * ImageUtil.isDoubleClick reports the view, and it hands the launched job to
     * createOwnerLifecycleJob together with the clicked view.
     */
    private class PrivacyClickListener(private val activity: UserSettingActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                PrivacySettingActivity.start(activity)
            }.createOwnerLifecycleJob(v)
        }
    }

    private class BlockListClickListener(private val activity: UserSettingActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                BlockListActivity.Builder(activity).start()
            }.createOwnerLifecycleJob(v)
        }
    }

    private class AboutUsClickListener(private val activity: UserSettingActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                val param = WebKitParam(GlobalContext.getString3(R.string.url_about_us), true).apply {
                    canLongClick = false
                }
                InKeWebActivity.openLinkNoLimit(activity, param)
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * apiHost and checkVersionUrl are captured once in onCreate. A null host still produces the
     * string "null/api/public/check_version", but that URL is never used because the blank check
     * below fails first.
     */
    private class UpdateClickListener(
        private val activity: UserSettingActivity,
        private val apiHost: String?,
        private val checkVersionUrl: String
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Only a non-null, non-blank host calls checkNewVersion with the "setting" tag.
                // Otherwise a delayed error toast is shown instead.
                if (apiHost.isNullOrBlank().not()) {
                    AppUpdateUtils.checkNewVersion(activity, "setting", checkVersionUrl)
                } else {
                    ToastHelper.showDelayed("数据出错，请稍后重试")
                }
            }.createOwnerLifecycleJob(v)
        }
    }

    private class AccountClickListener(private val activity: UserSettingActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                UserAccountSettingActivity.Builder(activity).start()
            }.createOwnerLifecycleJob(v)
        }
    }

    private class LogoutClickListener(private val activity: UserSettingActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                AppLog.debug(formatLogMessage("new LogOutEvent(true)"))
                // Logout runs only when LinkManager.linkCheck() passes and no one-to-one video
                // link is in progress. Otherwise the click does nothing beyond the debug log.
                // UserManager logs out before LoginService.onLogout receives the activity and the
                // reason "CLICK_LOGOUT".
                if (LinkManager.linkCheck() && !VideoLinkOne2OneActivity.isLinking()) {
                    UserManager.getInstance().logout()
                    ServiceCenter.getService(LoginService::class.java).onLogout(activity, "CLICK_LOGOUT")
                }
            }.createOwnerLifecycleJob(v)
        }
    }

    private class PriceSettingClickListener(private val activity: UserSettingActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Same pattern as the about-us row: a web page from a string resource, opened with
                // long click disabled.
                val param = WebKitParam(GlobalContext.getString3(R.string.url_set_link_price), true).apply {
                    canLongClick = false
                }
                InKeWebActivity.openLinkNoLimit(activity, param)
            }.createOwnerLifecycleJob(v)
        }
    }

    private class NotifySettingClickListener(private val activity: UserSettingActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                NotifySettingActivity.start(activity)
            }.createOwnerLifecycleJob(v)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Replaces the spacer's layout params with width 0 and a height equal to the status bar
        // height, so the content starts below the status bar.
        findViewById<Space>(R.id.statusBarSpace).layoutParams = LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this))

        findViewById<LinearLayout>(R.id.userPagePriceSetting).apply {
            enableAccessibilityClick(this)
            setOnClickListener(PriceSettingClickListener(this@UserSettingActivity))
        }

        findViewById<LinearLayout>(R.id.userPagePrivacySetting).apply {
            enableAccessibilityClick(this)
            setOnClickListener(PrivacyClickListener(this@UserSettingActivity))
        }

        findViewById<LinearLayout>(R.id.userPageNotifySetting).apply {
            enableAccessibilityClick(this)
            setOnClickListener(NotifySettingClickListener(this@UserSettingActivity))
        }

        findViewById<LinearLayout>(R.id.userPageBlockList).apply {
            enableAccessibilityClick(this)
            setOnClickListener(BlockListClickListener(this@UserSettingActivity))
        }

        findViewById<LinearLayout>(R.id.userPageAboutUs).apply {
            enableAccessibilityClick(this)
            setOnClickListener(AboutUsClickListener(this@UserSettingActivity))
        }

        findViewById<LinearLayout>(R.id.userPageSideSetting).apply {
            enableAccessibilityClick(this)
            setOnClickListener(AccountClickListener(this@UserSettingActivity))
        }

        findViewById<TextView>(R.id.userPageLogout).apply {
            enableAccessibilityClick(this)
            setOnClickListener(LogoutClickListener(this@UserSettingActivity))
        }

        // Read once here. The same apiHost and URL feed both the automatic check below and the
        // listener on the update row.
        val apiHost = ServerConfig.getInstance().baseUrl
        val checkVersionUrl = "$apiHost/api/public/check_version"
        if (!apiHost.isNullOrBlank()) {
            // runOnUiThread moves the visibility change to the main thread when the callback is
            // not already there. With a blank host no check runs, and the tip keeps whatever
            // visibility the layout gives it.
            AppUpdateUtils.checkUpdate(this, checkVersionUrl) { updateEntity ->
                runOnUiThread {
                    findViewById<TextView>(R.id.userPageUpdateTips).apply {
                        // The tip shows when isHasUpdate is true and is GONE otherwise, so it
                        // takes no space when there is no update.
                        visibility = if (updateEntity.isHasUpdate) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.userPageUpdate).apply {
            enableAccessibilityClick(this)
            // Gets the host and URL even when the host is blank, so a tap then shows the error
            // toast rather than checking.
            setOnClickListener(UpdateClickListener(this@UserSettingActivity, apiHost, checkVersionUrl))
        }

        findViewById<LinearLayout>(R.id.beautySetting).apply {
            enableAccessibilityClick(this)
            setOnClickListener(BeautySettingClickListener(this@UserSettingActivity))
        }

        // Runs after every listener is set, so hiding the price row only removes it from view; its
        // listener stays attached.
        hidePriceSettingIfNeeded()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The base class handles the result first. PermissionHelper then gets the same arrays with
        // this activity as the PermissionCallbacks receiver.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun hidePriceSettingIfNeeded() {
        // The row and its divider are hidden together so no divider is left on its own. When the
        // config is disabled, both keep their layout visibility.
        if (WhitePackageConfig.isEnabled()) {
            findViewById<LinearLayout>(R.id.userPagePriceSetting).apply {
                visibility = View.GONE
            }
            findViewById<View>(R.id.userPagePriceSettingDivider).apply {
                visibility = View.GONE
            }
        }
    }

    private class BeautySettingClickListener(private val activity: UserSettingActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // The listener only delegates; the link and permission checks live in the activity
                // method.
                activity.checkCameraAndOpenBeauty()
            }.createOwnerLifecycleJob(v)
        }
    }

    private fun checkCameraAndOpenBeauty() {
        // While a one-to-one video link is active, the beauty screen is not opened and no
        // permission is requested.
        if (VideoLinkOne2OneActivity.isLinking()) {
            return
        }
        if (PermissionHelper.hasPermission(android.Manifest.permission.CAMERA)) {
            UserBeautySettingActivity.launch(this)
        } else {
            // Request code 2 must match the branches in onPermissionsDenied and
            // onPermissionsGranted; changing it here means changing all three.
            PermissionHelper.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), 2)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            // Any request code other than 2 is ignored, both here and in onPermissionsGranted.
            2 -> ToastHelper.showDelayed("请打开相机权限")
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            // Completes the flow started in checkCameraAndOpenBeauty by launching the same screen
            // the already-permitted path opens.
            2 -> UserBeautySettingActivity.launch(this)
        }
    }

    /**
     * Starts the activity from the given Context with a plain Intent that carries no extras or
     * flags.
     */
    class Builder(private val context: Context) {
        fun start() {
            val activity = Intent(context, UserSettingActivity::class.java)
            context.startActivity(activity)
        }
    }
}
