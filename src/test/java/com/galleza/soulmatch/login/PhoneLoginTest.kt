/*
 * Runs the phone login screens against a new DevServer on a free port for each test, after
 * RouterActivity has finished its start-up against that server. Most tests call login, which types
 * a number, taps send-code, reads the code the server stored in phone_codes, types it and submits.
 * The tests then check the server's tables, UserManager's state and the activities started.
 * Started activities are taken from the application's shadow queue by nextStarted, which consumes
 * them, records each class in seen and keeps the match in started. waitFor gives up silently after
 * its rounds, so a timeout shows up as the next assertion failing.
 */
package com.galleza.soulmatch.login

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galleza.soulmatch.AtomManager
import com.galleza.soulmatch.CompleteInfoActivity
import com.galleza.soulmatch.CountryInfo
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R as AppR
import com.galleza.soulmatch.RouterActivity
import com.galleza.soulmatch.ServerConfig
import com.galleza.soulmatch.UserApi
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.VerificationRoute
import com.galleza.soulmatch.riskcontrol.RiskControlActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.google.gson.JsonObject
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserAccountSettingActivity
import com.quavatro.ingkee.entity.account.LoginResultModel
import com.galleza.soulmatch.devserver.DevServer
import com.quavatro.ingkee.business.user.UserProvider
import com.quavatro.ingkee.common.widget.datepicker.date.DatePicker
import com.quavatro.tenon.login.R
import java.io.File
import com.quavatro.tenon.login.ui.PhoneLoginActivity
import com.quavatro.tenon.login.ui.dialog.country.AlphabetListView
import com.quavatro.tenon.login.ui.dialog.country.ChooseCountryDialog
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The phone login as the login window opens it, against the local server, after the start's host
 * check (the router readies the app and fetches the host config that names the keyed URLs).
 */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {
    /**
     * Its shadow collects every activity start that the tests read.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp; each test gets its own server with empty tables.
     */
    private lateinit var server: DevServer

    /**
     * The base URL is set first, because the router fetches its host config from it while
     * starting.
     */
    @Before
    fun setUp() {
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        val router = Robolectric.buildActivity(RouterActivity::class.java).setup()
        // The router finishing marks the end of the start-up checks.
        waitFor { router.get().isFinishing }
        // Drops whatever the router launched, so nextStarted sees only the test's own starts.
        shadowOf(app).clearNextStartedActivities()
    }

    /**
     * Undoes setUp and any login, so the next test begins signed out on a new server.
     */
    @After
    fun tearDown() {
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /**
     * Logs in a number the server has not seen, then checks each place the new user shows up.
     */
    @Test
    fun aNewNumbersLoginMakesTheUserTheAppRunsAsAndGoesOnToProfileCompletion() {
        val uid = login("13800138000")
        assertTrue(UserManager.getInstance().isLoggedIn)
        // The server's sessions table is keyed by the session id the app stored.
        val session = server.table("sessions")[UserManager.getInstance().sessionId]!!
        assertEquals(uid, session.get("uid").asInt)
        // The fresh screen's area code is 86, so the stored phone is 86 followed by the typed
        // number.
        assertEquals("8613800138000", server.table("users")[uid.toString()]!!.get("phone").asString)
        assertTrue(UserManager.getInstance().isFirstLogin)
        assertEquals(uid, UserManager.getInstance().userModel.id)
        // the other parts' calls carry this user and session
        var complete: Boolean? = null
        // requiredComplete comes back false for a user with no profile yet.
        launchRequest(UserApi::class.java, { getInfoStatus() }, onSuccess = { complete = it.data?.requiredComplete })
        waitFor { complete != null }
        assertEquals(false, complete)
        // and the provider that other apps ask hands out this login
        Robolectric.setupContentProvider(UserProvider::class.java, UserProvider.EXPOSE_URI.authority)
        // GET_LOGIN_RESULT returns the login as Base64 text under "data"; decoded, it must name
        // this uid.
        val exposed = app.contentResolver.call(UserProvider.EXPOSE_URI, "GET_LOGIN_RESULT", null, null)!!
        assertTrue(String(Base64.decode(exposed.getByteArray("data"), Base64.DEFAULT)).contains("\"uid\":$uid"))
        // nextStarted skips any activities started before CompleteInfoActivity.
        waitFor { nextStarted(CompleteInfoActivity::class.java) }
        // The failure message lists every class seen, in order.
        assertTrue(seen.toString(), started?.component?.className == CompleteInfoActivity::class.java.name)

        // the same number logs in again as the same user, no longer new
        UserManager.getInstance().logout()
        // A second login with the same number returns the same uid.
        assertEquals(uid, login("13800138000"))
        assertFalse(UserManager.getInstance().isFirstLogin)
    }

    @Test
    fun profileCompletionSavesAvatarNickGenderAndBirthdayToTheLocalServer() {
        // A fresh login, so the server's users row for this uid is the one to check.
        val uid = login("13500135000").toString()
        val screen = Robolectric.buildActivity(CompleteInfoActivity::class.java).setup().get()
        // A three-byte file is enough; only its upload and stored key are checked.
        val photo = File(app.cacheDir, "avatar.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        screen.uploadAvatar(photo.path) // what the photo picker hands back
        // Next becomes enabled once the avatar upload has returned.
        waitFor { screen.findViewById<View>(AppR.id.completeInfoNext).isEnabled }
        screen.findViewById<EditText>(AppR.id.completeInfoNick).setText("Lin")
        screen.findViewById<View>(AppR.id.completeInfoFemale).performClick()
        screen.findViewById<View>(AppR.id.completeInfoBirth).performClick()
        idle()
        val birth = ShadowDialog.getLatestDialog()
        // The test reads 3 as March: the stored birth is 2000-03-15.
        birth.findViewById<DatePicker>(AppR.id.birth_chooser).setDate(2000, 3, 15)
        birth.findViewById<View>(AppR.id.choose_birth).performClick()
        waitFor { !birth.isShowing }
        screen.findViewById<View>(AppR.id.completeInfoNext).performClick()
        val user = server.table("users")[uid]!!
        // Waits for the server to have stored a nick.
        waitFor { user.get("nick").asString.isNotEmpty() }
        assertEquals("Lin", user.get("nick").asString)
        // Choosing female is stored as gender "0".
        assertEquals("0", user.get("gender").asString)
        assertEquals("2000-03-15", user.get("birth").asString)
        // The portrait URL ends with the key of the only upload made.
        assertTrue(user.get("portrait").asString.endsWith(server.table("uploads").keys.single()))
    }

    @Test
    fun theAccountSettingsShowTheNumberBoundThroughThem() {
        // The user row has no phone, and the session expires at Long.MAX_VALUE, so it stays valid.
        val uid = 4200 // a WeChat user: no number yet
        server.table("users")["$uid"] = JsonObject().apply { addProperty("id", uid) }
        server.table("sessions")["s1"] = JsonObject().apply { addProperty("uid", uid); addProperty("expires_at", Long.MAX_VALUE) }
        UserManager.getInstance().saveLoginResult(LoginResultModel().apply { this.uid = uid; session = "s1" })
        // Same sequence as HomeServer's set-up: store the login, then sync the identity.
        AtomManager.getInstance().syncIdentity()
        val settings = Robolectric.buildActivity(UserAccountSettingActivity::class.java).setup().get()
        // The bind row gets its listener once the settings have loaded the account.
        waitFor { settings.findViewById<View>(AppR.id.setting_mobile_bind).hasOnClickListeners() }
        assertEquals("未绑定", settings.findViewById<TextView>(AppR.id.setting_mobile_num).text.toString())
        settings.findViewById<View>(AppR.id.setting_mobile_bind).performClick()
        waitFor { nextStarted(PhoneLoginActivity::class.java) }
        // Built from the started intent, so the screen keeps the extras that make it bind rather
        // than log in.
        val bind = Robolectric.buildActivity(PhoneLoginActivity::class.java, started).setup().get()
        // expectLogin is false: binding marks the code used without a new login.
        login("13200132000", false, Screen(bind))
        waitFor { bind.isFinishing } // bound, it routes home and closes

        // A new settings screen, so the number is read from the server rather than from the screen
        // that did the binding.
        val again = Robolectric.buildActivity(UserAccountSettingActivity::class.java).setup().get()
        val number = again.findViewById<TextView>(AppR.id.setting_mobile_num)
        waitFor { number.text.startsWith("86") }
        assertEquals("8613200132000", number.text.toString())
    }

    @Test
    fun anEmptyOrShortNumberAndAWrongCodeAreRefused() {
        val screen = open()
        screen.code.setText("1234")
        screen.submit.performClick()
        waitFor { ShadowToast.shownToastCount() > 0 }
        // The code is filled in but the number is empty, so the empty-number message appears.
        assertEquals(app.getString(R.string.login_phone_name_null), toast())
        ShadowToast.reset()
        screen.phone.setText("1380013")
        screen.sendCode.performClick()
        waitFor { ShadowToast.shownToastCount() > 0 }
        // Seven digits are refused before any request, so the server stores no code.
        assertEquals("手机号格式不正确", toast())
        assertTrue(server.table("phone_codes").isEmpty())

        // A second tap within 500 ms would be dropped.
        Thread.sleep(600) // a second tap within 500 ms is dropped
        screen.phone.setText("13900139000")
        screen.sendCode.performClick()
        waitFor { server.table("phone_codes").isNotEmpty() }
        // If no code arrives, the error carries the server's request log.
        val code = server.table("phone_codes").values.firstOrNull()?.get("code")?.asString ?: error(server.requests().toString())
        // 300 ms of real time lets the code request's answer arrive; idle then delivers it.
        Thread.sleep(300) // the screen keeps the code's request id from the answer
        idle()
        // Picks a code that cannot match: "1111" if the real code is "0000", otherwise "0000".
        screen.code.setText(if (code == "0000") "1111" else "0000")
        ShadowToast.reset()
        screen.submit.performClick()
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals("验证码错误", toast())
        assertFalse(UserManager.getInstance().isLoggedIn)
    }

    @Test
    fun theCountryPickedInThePickerGivesTheAreaCodeOfTheCodeRequest() {
        val screen = open()
        screen.activity.findViewById<View>(R.id.phone_login_choose_area).performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as ChooseCountryDialog
        val list = picker.findViewById<AlphabetListView>(R.id.country_list).listView
        // Scans the adapter for the entry whose name matches, and fails if none does.
        val hongKong = (0 until list.adapter.count).first { (list.adapter.getItem(it) as CountryInfo).name == "中国香港" }
        list.performItemClick(null, hongKong, 0)
        // Picking an entry closes the picker.
        assertFalse(picker.isShowing)
        assertEquals("+852", screen.activity.findViewById<TextView>(R.id.tv_phone_login_country_code).text.toString())
        screen.phone.setText("61234567")
        screen.sendCode.performClick()
        waitFor { server.table("phone_codes").isNotEmpty() }
        // The stored phone is 852 followed by the typed digits: "85261234567".
        assertEquals(server.requests().toString(), "85261234567", server.table("phone_codes").values.single().get("phone").asString)
    }

    @Test
    fun anExpiredSessionOpensTheNoticeWhoseConfirmLogsOutToTheLoginWindow() {
        login("13700137000")
        // An expires_at of 0 puts the session in the past, so the next request is refused with
        // 604.
        server.table("sessions").values.first().addProperty("expires_at", 0)
        var status: Any? = null
        launchRequest(UserApi::class.java, { getInfoStatus() },
            onFailure = { status = it.errorCode })
        waitFor { status != null }
        assertEquals(604, status)
        waitFor { nextStarted(LoginSessionExpireActivity::class.java) }
        // Built from a plain intent; the notice needs no extras for its confirm button.
        val notice = Robolectric.buildActivity(LoginSessionExpireActivity::class.java).setup().get()
        notice.findViewById<TextView>(com.galleza.soulmatch.R.id.btn_confirm).performClick()
        waitFor { nextStarted(LoginDialogActivity::class.java) }
        assertFalse(UserManager.getInstance().isLoggedIn)
        // loginSource records why the login window was opened.
        assertEquals("SESSION_EXPIRE", LoginDialogActivity.loginSource)
    }

    @Test
    fun aBannedUsersLoginOpensTheBanNotice() {
        val uid = login("13600136000")
        UserManager.getInstance().logout()
        server.table("users")[uid.toString()]!!.addProperty("banned", true)
        // A banned login never completes, so only the code being used is waited for.
        login("13600136000", expectLogin = false)
        waitFor { nextStarted(AccountBanActivity::class.java) }
        assertFalse(UserManager.getInstance().isLoggedIn)
        // The ban notice receives the banned user's id as a string extra.
        assertEquals(seen.toString() + server.requests(), uid.toString(), started?.getStringExtra(AccountBanActivity.USER_ID))
    }

    @Test
    fun aRiskyLoginOpensRiskControlWhosePhoneCheckClearsTheRisk() {
        val uid = 4000
        // The user exists in advance with a bound phone, so the login resolves to uid 4000.
        server.table("users")["$uid"] = JsonObject().apply { addProperty("id", uid); addProperty("phone", "8613400134000") }
        val risk = JsonObject().apply { addProperty("uid", uid); addProperty("type", "sms") }
        server.table("risks")["r1"] = risk
        login("13400134000", expectLogin = false)
        assertFalse(UserManager.getInstance().isLoggedIn)
        waitFor { nextStarted(RouterActivity::class.java) }
        // The router is started with a deep link that the route below handles.
        val link = started!!.getStringExtra("link")!!
        // the route runs here as the router would run it
        val host = Robolectric.buildActivity(RouterActivity::class.java).get()
        VerificationRoute().route(host, Uri.parse(link), null, SettableLiveData())
        waitFor { nextStarted(RiskControlActivity::class.java) }
        assertEquals(seen.toString() + server.requests(), "sms", started?.getStringExtra("riskType"))
        Robolectric.buildActivity(RiskControlActivity::class.java, started).setup()
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val check = ShadowDialog.getLatestDialog()
        val phone = check.findViewById<TextView>(AppR.id.edit_phone_login_phone_num)
        // The check fills in the bound number, masked, once it has loaded.
        waitFor { phone.text.isNotEmpty() } // the bound number, masked
        val codes = server.table("phone_codes")
        check.findViewById<View>(AppR.id.check_phone_count_down).performClick()
        // Codes sent by the phone check are tagged with source "risk".
        waitFor { codes.values.any { it.get("source").asString == "risk" } }
        Thread.sleep(300)
        idle()
        check.findViewById<TextView>(AppR.id.edit_phone_login_verify_code).text =
            codes.values.first { it.get("source").asString == "risk" }.get("code").asString
        check.findViewById<View>(AppR.id.btnAuthNext).performClick()
        waitFor { risk.has("passed") }
        assertTrue(server.requests().toString(), risk.has("passed"))
        // With the risk marked passed, the same number now logs in as 4000.
        assertEquals(uid, login("13400134000"))
    }

    @Test
    fun theRiskPhoneCheckSendsOneCodeForOneTap() {
        server.table("users")["4001"] = JsonObject().apply { addProperty("id", 4001); addProperty("phone", "8613400134001") }
        server.table("risks")["r3"] = JsonObject().apply { addProperty("uid", 4001); addProperty("type", "sms") }
        Robolectric.buildActivity(RiskControlActivity::class.java, Intent(app, RiskControlActivity::class.java)
            .putExtra("riskType", "sms").putExtra("riskId", "r3").putExtra("user_id", "4001")).setup()
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val check = ShadowDialog.getLatestDialog()
        waitFor { check.findViewById<TextView>(AppR.id.edit_phone_login_phone_num).text.isNotEmpty() }
        val codes = server.table("phone_codes")
        check.findViewById<View>(AppR.id.check_phone_count_down).performClick()
        // the answer comes after the tap's 500 ms double-tap window, which the test's clock never leaves
        val taps = ImageUtil::class.java.getDeclaredField("recentClicks").apply { isAccessible = true }.get(null) as MutableMap<*, *>
        // About 2 s of real time in 100 rounds, with the looper run each round.
        repeat(100) { taps.clear(); idle(); Thread.sleep(20) }
        // Exactly one stored code means the tap sent a single request.
        assertEquals(server.requests().toString(), 1, codes.size)
    }

    /**
     * The phone login screen's four views; on this screen the send-code button is
     * check_bind_count_down.
     */
    private class Screen(val activity: PhoneLoginActivity) {
        val phone: TextView = activity.findViewById(R.id.edit_phone_login_phone_num)
        val code: TextView = activity.findViewById(R.id.edit_phone_login_verify_code)
        val sendCode: TextView = activity.findViewById(R.id.check_bind_count_down)
        val submit: TextView = activity.findViewById(R.id.btn_phone_login)
    }

    /**
     * Opened with the extra that marks it as coming from the login window.
     */
    private fun open() = Screen(Robolectric.buildActivity(PhoneLoginActivity::class.java,
        Intent(app, PhoneLoginActivity::class.java).putExtra("FROM_PHONE_LOGIN", "FROM_LOGIN_DIALOG")).setup().get())

    /** Types the number, asks for a code, types the code the server sent and logs in (or binds, on a binding screen). */
    private fun login(number: String, expectLogin: Boolean = true, screen: Screen = open()): Int {
        val codes = server.table("phone_codes")
        // Old codes stay in the table, so a new code is detected by the table size growing.
        val before = codes.size
        screen.phone.setText(number)
        screen.sendCode.performClick()
        waitFor { codes.size > before }
        Thread.sleep(300) // the screen keeps the code's request id from the answer
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the first unused code for this number with area 86, so it only works while the
        // screen's code is 86.
        val entry = codes.values.firstOrNull { !it.has("used") && it.get("phone").asString == "86$number" }
            ?: error("no code: " + server.requests())
        screen.code.setText(entry.get("code").asString)
        screen.submit.performClick()
        // Waits for the server to mark the code used and, when a login is expected, for
        // UserManager to hold a user. After a ban or risk answer, only the code counts.
        waitFor { entry.has("used") && (!expectLogin || UserManager.getInstance().userModel != null) }
        if (expectLogin) assertTrue(server.requests().toString(), UserManager.getInstance().userModel != null)
        // UserManager's listeners are static: in one sandbox, those that earlier tests' apps left can
        // throw before this app's ComponentCenter tells AtomComponent of the login
        AtomManager.getInstance().syncIdentity()
        // The uid UserManager holds after the attempt.
        return UserManager.getInstance().loginUid
    }

    /**
     * The intent nextStarted last matched; seen keeps every class it consumed during the test.
     */
    private var started: Intent? = null
    private val seen = mutableListOf<String>()

    /**
     * Drains the start queue up to the first intent of the given class, and returns false when the
     * queue empties first so waitFor tries again. Intents before the match are consumed.
     */
    private fun nextStarted(type: Class<*>): Boolean {
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return false
            seen += next.component?.className.toString()
            if (next.component?.className == type.name) {
                started = next
                return true
            }
        }
    }

    /**
     * Runs only main-looper work that is already due, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads the text of the custom toast layout, and throws if the latest toast has no view.
     */
    private fun toast(): String = ShadowToast.getLatestToast().view!!
        .findViewById<TextView>(com.quavatro.ingkee.base.ui.R.id.toast_text).text.toString()

    /**
     * Each of up to 300 rounds moves the main looper 20 ms and then sleeps 10 ms of real time.
     * That totals 6 s of looper time and at least 3 s of real time before it returns without
     * failing.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }
}
