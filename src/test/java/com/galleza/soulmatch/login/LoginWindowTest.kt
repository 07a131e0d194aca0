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
import org.junit.Assert.assertFalse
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
    fun declineInThePrivacyPromptShowsTheTipsAndAgreeLogsInOnEachWay() {
        val window = open()
        val box = window.findViewById<CheckBox>(R.id.privacy_checkbox).apply { isChecked = false }
        val tips = window.findViewById<View>(R.id.tips_privacy_tv)
        val ways = listOf(R.id.btn_phone_first, R.id.btn_weixin_first, R.id.btn_qq_first)
        fun answer(way: Int, button: Int) {
            window.findViewById<View>(way).performClick()
            idle()
            ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
            idle()
        }
        for (way in ways) {
            answer(way, com.quavatro.ingkee.base.ui.R.id.btn_cancel)
            assertEquals(View.VISIBLE, tips.visibility)
            assertFalse(box.isChecked)
            tips.performClick() // the tap on the tips hides them
            idle()
        }
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(0, ShadowToast.shownToastCount())

        Thread.sleep(1600) // the window drops a second tap on a button within 1.5 s
        val logins = ways.map { way ->
            box.isChecked = false
            answer(way, com.quavatro.ingkee.base.ui.R.id.btn_confirm)
            assertTrue(box.isChecked)
            if (way == R.id.btn_phone_first) shadowOf(app).nextStartedActivity?.component?.className else toast()
        }
        assertEquals(listOf(PhoneLoginActivity::class.java.name, "微信登录失败", app.getString(R.string.login_fail)), logins)
        box.isChecked = false // PrivacyManager keeps the agreement across tests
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
