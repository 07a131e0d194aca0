package com.galleza.soulmatch.login

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.galleza.soulmatch.PrivacyManager
import com.galleza.soulmatch.wxapi.WXEntryActivity
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.tenon.login.R
import com.quavatro.tenon.login.ui.PhoneLoginActivity
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.constants.ConstantsAPI
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The login window: the privacy box gates each way; WeChat and QQ answer through their stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LoginWindowTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(): LoginDialogActivity =
        Robolectric.buildActivity(LoginDialogActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun toast(): String = ShadowToast.getLatestToast().view!!
        .findViewById<TextView>(com.quavatro.ingkee.base.ui.R.id.toast_text).text.toString()

    @Test
    fun thePhoneLoginOpensOnceThePrivacyBoxIsTickedAndWeChatAndQqAreUnavailable() {
        val window = open()
        window.findViewById<View>(R.id.btn_phone_first).performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is InkeDialogTwoButton)
        assertNull(shadowOf(app).nextStartedActivity)

        window.findViewById<CheckBox>(R.id.privacy_checkbox).isChecked = true
        assertTrue(PrivacyManager.isAgreed)
        Thread.sleep(1600) // the window drops a second tap on a button within 1.5 s
        window.findViewById<View>(R.id.btn_phone_first).performClick()
        idle()
        val phone = shadowOf(app).nextStartedActivity
        assertEquals(PhoneLoginActivity::class.java.name, phone.component?.className)
        assertEquals("FROM_LOGIN_DIALOG", phone.getStringExtra("FROM_PHONE_LOGIN"))

        // WeChat's app id is a hidden string (WXAccount.getAppId): the login stops there, as the README says
        window.findViewById<View>(R.id.btn_weixin_first).performClick()
        idle()
        assertEquals("微信登录失败", toast())

        window.findViewById<View>(R.id.btn_qq_first).performClick()
        idle()
        assertEquals(app.getString(R.string.login_fail), toast())
    }

    @Test
    fun weChatsCancelledAuthorizationComesBackThroughItsEntryActivity() {
        open()
        // its onCreate stops at the same hidden app id; WeChat's SDK answers through onResp
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).get()
        // SendAuth.Resp's old bytecode fails the JVM's verifier under Robolectric: an auth answer of its own
        entry.onResp(object : BaseResp() {
            override fun getType() = ConstantsAPI.COMMAND_SENDAUTH
            override fun checkArgs() = true
        }.apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        idle()
        assertEquals("授权失败", toast())
    }
}
