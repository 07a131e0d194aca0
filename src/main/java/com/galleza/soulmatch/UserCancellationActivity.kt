/*
 * Runs the account-cancellation screen. The cancellation button is only enabled while the
 * agreement text is selected. Tapping it opens a confirm dialog, and confirming shows a loading
 * dialog while a request goes to the unregister endpoint. On success the view switcher advances
 * and the user is logged out; on failure a toast is shown and the screen stays as it was. Both
 * click listeners ignore repeat taps, run their work on the main dispatcher, and hand the launched
 * job to createOwnerLifecycleJob together with the clicked view.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.ViewSwitcher
import com.galleza.soulmatch.base.BaseActivity
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.ingkee.network.http.response.HttpResult
import com.quavatro.ingkee.mechanism.servicecenter.ServiceCenter
import com.quavatro.ingkee.mechanism.servicecenter.login.LoginService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserCancellationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_cancellation)
        findViewById<Space>(R.id.statusBarSpace)
            .apply {
                // The spacer gets zero width and the status bar's height, so content starts below
                // the status bar that isStatusBarColorTransparent makes transparent.
                layoutParams = LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this@UserCancellationActivity))
            }
        findViewById<UserSettingBar>(R.id.titleBar).setLeftClick {
            finish()
        }

        findViewById<TextView>(R.id.agreement)
            .apply {
                enableAccessibilityClick(this)
                setOnClickListener(AgreementClickListener(this@UserCancellationActivity))
            }

        findViewById<TextView>(R.id.cancellation)
            .apply {
                enableAccessibilityClick(this)
                setOnClickListener(ShowConfirmClickListener(this@UserCancellationActivity))
            }

    }

    /**
     * Only ShowConfirmClickListener calls this. Confirm dismisses the dialog before calling
     * cancelAccount, so the dialog is gone before the loading dialog appears. Cancel only
     * dismisses it.
     */
    private fun showConfirmDialog() {
        InkeDialogTwoButton(this)
            .apply {
                setContent("注销账号后将清空账号信息且无法恢复，将不可再重新登录或注册花盼。")
                setConfirmTextColor(Color.parseColor("#FFF34F64"))
                setOnBtnClickListener(object : InkeDialogTwoButton.TwoButtonListener {
                    override fun onConfirm(dlg: InkeDialogTwoButton) {
                        DialogHelper.dismiss(dlg)
                        cancelAccount()
                    }

                    override fun onCancel(dlg: InkeDialogTwoButton) {
                        DialogHelper.dismiss(dlg)
                    }
                })
            }
            .let {
                DialogHelper.show(it)
            }
    }

    private fun cancelAccount() {
        // show loading
        val loading = LoadingDialog(this)
        DialogHelper.show(loading)

        HttpSender.request(CancelUserParams(), HttpResult(BaseModel::class.java), null, 0)
            .doOnNext {
                DialogHelper.dismiss(loading)
                // isSuccess false means a result came back but was refused: the toast shows, the
                // switcher stays where it is, and the user can confirm again.
                if (it.isSuccess) {
                    findViewById<ViewSwitcher>(R.id.switcher)
                        .showNext()
                    // The switcher moves to its next child before the session is cleared, so the
                    // changed view is in place when logout runs.
                    logout()
                } else {
                    ToastHelper.showDelayed("注销账号失败")
                }
            }
            .doOnError {
                DialogHelper.dismiss(loading)
            }
            .subscribe(DefaultSubscriber("cancellation error."))
    }

    /**
     * The local session in UserManager is cleared first. LoginService is then notified with this
     * activity and the CLICK_LOGOUT reason.
     */
    private fun logout() {
        UserManager.getInstance().logout()
        AppLog.debug("new LogOutEvent(true)")
        ServiceCenter.getService(LoginService::class.java)
            .onLogout(this, "CLICK_LOGOUT")
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    class Builder(private val context: Context) {
        fun start() {
            val intent = Intent(context, UserCancellationActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The class has no fields. The request is defined by the annotation's path and builder class
     * alone.
     */
    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder::class, path = "/user/account/unregister")
    class CancelUserParams: ParamEntity()

    class ShowConfirmClickListener(private val activity: UserCancellationActivity): View.OnClickListener {
        override fun onClick(v: View?) {
            // A tap reported as a double click returns early, so repeated taps do not stack
            // confirm dialogs.
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity.showConfirmDialog()
            }.let {
                createOwnerLifecycleJob(it, v!!)
            }
        }
    }

    /**
     * Each tap flips the agreement's selected state, and the button's enabled state then copies
     * it. Example: unselected, a tap makes both true; a second tap makes both false. The enabled
     * value must be read after the flip, or it would lag one tap behind.
     */
    class AgreementClickListener(private val activity: UserCancellationActivity): View.OnClickListener {
        override fun onClick(v: View?) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            GlobalScope.launch(Dispatchers.Main) {
                activity.findViewById<TextView>(R.id.agreement)
                    .isSelected = !activity.findViewById<TextView>(R.id.agreement).isSelected
                activity.findViewById<TextView>(R.id.cancellation)
                    .isEnabled = activity.findViewById<TextView>(R.id.agreement).isSelected
            }.let {
                createOwnerLifecycleJob(it, v!!)
            }
        }
    }
}
