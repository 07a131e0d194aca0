/*
 * Shows a screen for a banned account, replacing the layout's default text with the ban message
 * from the intent when one is given. The appeal button asks the server for the user's appeal
 * status. A failed request shows a network toast, and data reporting hasAppeal reveals the toast
 * panel. Otherwise the appeal web page opens, and a RESULT_OK return logs the user out. The cancel
 * and acknowledge buttons log out directly, and the back key is ignored. Launcher builds the
 * intent and adds FLAG_ACTIVITY_NEW_TASK when started from the Application context.
 */
package com.galleza.soulmatch.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.fetchAppealStatus
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.observeOnce
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter
import com.quavatro.ingkee.mechanism.servicecenter.login.LoginService
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountBanActivity : BaseActivity() {

    companion object {
        /**
         * These are the intent extra keys, and the user id travels as a decimal string, not an
         * Int.
         */
        const val USER_ID = "user_id"
        const val BAN_TEXT = "ban_text"
    }

    private var banText: String = ""

    /**
     * Stores the optional Int id as a string so that requestAppealCheck can read it with
     * getString, and a null argument leaves its extra absent.
     */
    class Launcher(private val context: Context, private val userId: Int?, private val banText: String?) {

        fun launch() {
            val intent = Intent(context, AccountBanActivity::class.java)
            userId?.let { intent.putExtra(USER_ID, it.toString()) }
            banText?.let { intent.putExtra(BAN_TEXT, it) }
            // Starting an activity from the Application context has no existing task to join, so
            // it needs NEW_TASK, while activity contexts launch normally.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_ban)
        readBanText()
        // A blank or absent extra keeps the layout's default text.
        if (banText.isNotBlank()) {
            findViewById<TextView>(R.id.txt_content).text = banText
        }
        findViewById<TextView>(R.id.btn_appeal).let {
            it.enableAccessibilityClick()
            it.setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    requestAppealCheck()
                }.createOwnerLifecycleJob(view)
            }
        }
        findViewById<TextView>(R.id.btn_cancel).let {
            it.enableAccessibilityClick()
            it.setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    logout()
                }.createOwnerLifecycleJob(view)
            }
        }
        //封禁状态下点击"我知道了"时，使用强制登出逻辑
        findViewById<TextView>(R.id.accountBanKnown).let {
            it.enableAccessibilityClick()
            it.setOnClickListener { view ->
                if(ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    logout()
                }.createOwnerLifecycleJob(view)
            }
        }
    }

    private fun readBanText() {
        // A missing intent, missing extras or missing key all give an empty string, never null.
        banText = intent?.extras?.getString(BAN_TEXT, "").orEmpty()
    }

    private fun requestAppealCheck() {
        var userId = intent?.extras?.getString(USER_ID)
        // An absent, empty or non-numeric extra such as "12a" falls back to the logged-in user's
        // uid.
        if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
            val myUserId = UserManager.ins().loginUid.toString()
            userId = myUserId
        }
        userId?.let {
            fetchAppealStatus(it.toInt()).observeOnce {
                // A failed request only shows the net_tips toast and leaves this screen in place.
                if (!it.isSuccess) {
                    ToastHelper.showDelayed(resources.getString(R.string.net_tips))
                    return@observeOnce
                }
                val bean = it.data
                if (bean != null && bean.hasAppeal()) {
                    showToastLayout()
                    return@observeOnce
                }
                val webParam = WebKitParam(getString(R.string.url_appeal), true)
                // Puts the resolved id into the appeal URL, so uid=0 becomes uid=12345, and a URL
                // without uid=0 passes through unchanged.
                webParam.url = webParam.url.replace("uid=0", "uid=${userId}")
                // The request code 37780 matches the check in onActivityResult, which ties the web
                // page's result back to this flow.
                InKeWebActivity.openLinkWithResult(this, webParam, 37780)
            }
        }
    }

    /**
     * Clears the session first, then leaves for login with reason SESSION_EXPIRE.
     */
    private fun logout() {
        UserManager.ins().logout()
        AppLog.infoDefault(formatLogMessage("new LogOutEvent(true)"))
        ServiceCenter.getService(LoginService::class.java).onLogout(this, "SESSION_EXPIRE")
    }

    /**
     * 显示提示面板并隐藏通知面板
     */
    private fun showToastLayout(){
        findViewById<LinearLayout>(R.id.accountToastLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.accountNotify).visibility = View.INVISIBLE
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the appeal page logs out; any other result returns to this
        // screen.
        if (resultCode == RESULT_OK && requestCode == 37780) {
            logout()
        }
    }

}
