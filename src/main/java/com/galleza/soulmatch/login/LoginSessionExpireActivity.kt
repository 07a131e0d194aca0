/*
 * Shows a session-expired screen whose back key does nothing. Builder starts it with an optional
 * message under the "content" extra, and onCreate shows that message when it is not blank. The
 * confirm button's listener launches confirm on the main dispatcher, which logs the user out
 * through UserManager and then hands this activity and the reason "SESSION_EXPIRE" to
 * LoginService.onLogout.
 */
package com.galleza.soulmatch.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.formatLogMessage
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter
import com.quavatro.ingkee.mechanism.servicecenter.login.LoginService
import kotlinx.android.synthetic.main.activity_login_session_expire.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginSessionExpireActivity : BaseActivity() {

    class ConfirmClickListener(private val activity: LoginSessionExpireActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // A true result from isDoubleClick drops the tap, so confirm is not launched.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // confirm runs on the main thread, and the launched job is passed to
            // createOwnerLifecycleJob with the tapped view as owner.
            GlobalScope.launch(Dispatchers.Main) {
                activity.confirm()
            }.createOwnerLifecycleJob(owner = view)
        }
    }

    class Builder @JvmOverloads constructor(private val context: Context, private val content: String = "") {

        fun start() {
            val intent = Intent(context, LoginSessionExpireActivity::class.java)
            intent.putExtra("content", content)
            // An Application context has no task of its own, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK there, while an Activity context starts it in the caller's
            // task.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_session_expire)
        // A missing extra becomes an empty string, so txt_content keeps its layout text for both
        // missing and blank content.
        val content = intent.getStringExtra("content") ?: ""
        if (content.isNotBlank()) {
            txt_content.text = content
        }
        val confirm = btn_confirm
        confirm.enableAccessibilityClick()
        confirm.setOnClickListener(ConfirmClickListener(this))
    }

    private fun confirm() {
        UserManager.getInstance().logout()
        AppLog.debug(formatLogMessage("new LogOutEvent(true)"))
        ServiceCenter.getService(LoginService::class.java).onLogout(this, "SESSION_EXPIRE")
    }

    override fun onBackPressed() {
        // 会话过期页面不响应返回键
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

}
