/*
 * Tests the app's web layer against a local DevServer that setUp starts and points ServerConfig
 * at, so pages asked for by their public address load from it. The main path opens the served
 * bridge page in a SoulmatchWebViewDialog, takes the soulmatchJs object and feeds it each data-msg
 * in the page. It then polls until the expected screen, dialog, home tab, page answer or parsed
 * command appears. Other tests cover guest links, dropped messages, alerts and the camera's output
 * uri.
 */
package com.quavatro.ingkee.common.widget.webkit

import android.content.Intent
import android.os.Looper
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.ActivityStack
import com.galleza.soulmatch.AlipayInstalledCommand
import com.galleza.soulmatch.BrowserChromeClient
import com.galleza.soulmatch.BrowserCallback
import com.galleza.soulmatch.JsCommandParser
import com.galleza.soulmatch.MediaPickDialog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.ServerConfig
import com.galleza.soulmatch.ShareInfoCommand
import com.galleza.soulmatch.SignInDialog
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.user.charge.WebViewParamProvider
import com.galleza.soulmatch.view.SoulmatchWebViewDialog
import com.quavatro.ingkee.common.widget.view.SoulmatchShareDialog
import com.quavatro.ingkee.dialog.H5ActivityShareDialog
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/**
 * Pages from the local server in the app's web views, and the JavaScript bridge: each message of
 * the served bridge page reaches the screen, dialog or answer its action names.
 */
@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: DevServer

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; baseUrl() gives the address that was actually
        // bound.
        server = DevServer.start(0)
        // With this set, a page opened by its public address loads from the local server, as the
        // first test checks.
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
    }

    @After
    fun tearDown() {
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /**
     * Polls for up to 300 rounds. Each round advances the main looper by 100 ms of virtual time,
     * checks done, then sleeps 10 ms of real time so server and background threads can progress.
     * It returns whether done became true, after at most about 30 s of looper time.
     */
    private fun idleUntil(done: () -> Boolean): Boolean {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /**
     * Each call builds a fresh, fully set-up FragmentActivity, so one action's finish or dialogs
     * do not carry into the next.
     */
    private fun host(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** The page in the bottom web dialog, as the charge dialog's draw item opens it. */
    private fun openInDialog(activity: FragmentActivity, url: String): WebView {
        val dialog = SoulmatchWebViewDialog(activity, WebViewParamProvider(WebKitParam(url, true))).also { it.show() }
        lateinit var web: WebView
        // Waits until the dialog's view exists and its WebView has loaded a url; the assert fails
        // if neither happens within the polling window.
        assertTrue(idleUntil {
            dialog.view?.findViewById<WebView>(R.id.webView)?.also { web = it } != null && shadowOf(web).lastLoadedUrl != null
        })
        return web
    }

    private fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun theBrowserStopsAtTheHiddenWeChatAppIdAndTheDialogShowsTheServedPage() {
        val intent = Intent(app, InKeWebActivity::class.java).putExtra("WEBKIT_PARAMS", WebKitParam("https://h5.app-one.example/h5/bridge"))
        // Setting up InKeWebActivity with this page is expected to end in
        // ArrayIndexOutOfBoundsException; assertThrows fails if setup completes instead.
        assertThrows(ArrayIndexOutOfBoundsException::class.java) {
            Robolectric.buildActivity(InKeWebActivity::class.java, intent).setup()
        }
        val web = openInDialog(host(), "https://h5.app-one.example/h5/bridge")
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(server.baseUrl() + "/h5/bridge"))
        // Read directly over HTTP to confirm that the served page calls the same bridge method the
        // tests invoke.
        assertTrue(URL(server.baseUrl() + "/h5/bridge").readText().contains("soulmatchJs.sendInkeNativeInfo"))
    }

    @Test
    fun eachActionOfTheServedPageReachesWhatItNames() {
        val page = URL(server.baseUrl() + "/h5/bridge").readText()
        // Each data-msg attribute in the page is one bridge message. associateBy keys them by
        // action, so a repeated action keeps only its last message.
        val messages = Regex("data-msg='([^']*)'").findAll(page).map { it.groupValues[1] }
            .associateBy { Regex("\"action\":\"([^\"]+)\"").find(it)!!.groupValues[1] }
        val screens = mapOf(
            "zmcertification" to InKeWebActivity::class.java.name,
            "userprofile" to "com.galleza.soulmatch.UserInfoEditActivity",
            "userpage" to "com.galleza.soulmatch.UserInfoActivity",
            "createvoicecard" to "com.galleza.soulmatch.voice.VoiceCardCreateActivity",
            "toprivacy" to "com.galleza.soulmatch.PrivacySettingActivity",
            "familylist" to "com.galleza.soulmatch.family.FamilyEntryActivity",
            "idcardupload" to "com.galleza.soulmatch.user.idcard.UserIdCardActivity",
            "1v1message" to "com.galleza.soulmatch.IMMessageListActivity")
        val dialogs = mapOf(
            "userinvite" to SoulmatchShareDialog::class.java, "sharewith" to SoulmatchShareDialog::class.java,
            "timelinepost" to MediaPickDialog::class.java, "h5ActivityShare" to H5ActivityShareDialog::class.java)
        // the home tab each of these asks for as it closes the page's screen
        val tabs = mapOf("timelinerecommend" to 2, "discoverlist" to 0, "videodate" to 1, "linkanonymous" to 0, "videolinkanonymous" to 0)
        // These actions are answered into the page, and the check is that the WebView's last
        // loaded url contains this text.
        val answers = mapOf("paywithaction" to "\"result\":\"2\"", "issupportaction" to "\"support\":\"true\"")
        // the older protocol, handed on to InKeJavaScript, which parses it for the page's host
        val legacy = mapOf("shareUrl" to ShareInfoCommand::class.java, "isAlipayInstalled" to AlipayInstalledCommand::class.java)
        // userverify and family read the signed-in user from ObjectBox, which has no Arm library
        for ((action, message) in messages - setOf("userverify", "family")) {
            val activity = host()
            val web = openInDialog(activity, "https://h5.app-one.example/h5/bridge")
            // the actions work on the top activity
            val top = ActivityStack.topActivity() as FragmentActivity
            // Both are cleared so that the check below sees only what this message caused.
            shadowOf(app).clearNextStartedActivities()
            RouterComponent.bundleHolder.value = null
            (shadowOf(web).getJavascriptInterface("soulmatchJs") as SoulmatchJavaScript).sendInkeNativeInfo(message)
            // Each kind of action has its own sign of arrival; an action listed nowhere fails at
            // once instead of passing unchecked.
            val reached = idleUntil {
                when (action) {
                    in screens -> started() == screens[action]
                    in dialogs -> top.supportFragmentManager.fragments.any(dialogs.getValue(action)::isInstance)
                    in tabs -> RouterComponent.bundleHolder.value?.getInt("INDEX", -1) == tabs[action] && top.isFinishing
                    in answers -> shadowOf(web).lastLoadedUrl.contains(answers.getValue(action))
                    in legacy -> legacy.getValue(action).isInstance(JsCommandParser().parse(message, null))
                    "userdaily" -> server.requests().contains("GET /api/common/sign_v2/status")
                    else -> throw AssertionError("no check for $action")
                }
            }
            assertTrue("$action: $message", reached)
            if (action == "userdaily") {
                // the sign-in dialog holds the app's dialog queue until it is closed
                idleUntil { top.supportFragmentManager.fragments.any { it is SignInDialog } }
                top.supportFragmentManager.fragments.filterIsInstance<SignInDialog>().forEach { it.dismiss() }
            }
        }
        // The page holds 24 distinct actions, including the two skipped above; adding or removing
        // a message changes this count.
        assertEquals(24, messages.size)
    }

    @Test
    fun aGuestsLinkWithAQueryGetsTheLoginFlagAsItsOwnParameter() {
        UserManager.getInstance().logout()
        // as the bridge opens a page's link: the link as the page gave it
        InKeWebActivity.openLink(app, WebKitParam("https://h5.app-one.example/h5/bridge?from=home", false))
        val param = shadowOf(app).nextStartedActivity.getSerializableExtra("WEBKIT_PARAMS") as WebKitParam
        // A query is already present, so isLogin=0 is appended with & rather than a second ?, and
        // more parameters follow it.
        assertTrue(param.url, param.url.contains("/h5/bridge?from=home&isLogin=0&"))
    }

    @Test
    fun anUnknownActionOrAMalformedMessageIsDropped() {
        // The parser returns null both for an unknown action and for JSON that is cut short.
        assertNull(JsCommandParser().parse("{\"action\":\"nosuchaction\"}", null))
        assertNull(JsCommandParser().parse("{\"action\":", null))
        val activity = host()
        val bridge = shadowOf(openInDialog(activity, "https://h5.app-one.example/h5/bridge")).getJavascriptInterface("soulmatchJs") as SoulmatchJavaScript
        assertTrue(bridge.isSupport("userpage"))
        assertTrue(!bridge.isSupport("nosuchaction"))
        shadowOf(app).clearNextStartedActivities()
        // One truncated message and one unknown action; both must be dropped without the bridge
        // call throwing.
        bridge.sendInkeNativeInfo("{\"action\":\"userpage\",\"data\":")
        bridge.sendInkeNativeInfo("{\"action\":\"nosuchaction\",\"data\":{\"uid\":1}}")
        // The condition is never true, so this runs the full polling window and gives any wrongly
        // started screen time to appear.
        idleUntil { false }
        assertNull(started())
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aPagesAlertWaitsForItsButton() {
        val activity = host()
        var confirmed: Boolean? = null
        // The receiver records the value the alert resolves to; it stays null until the dialog
        // reacts.
        val result = JsResult(JsResult.ResultReceiver { confirmed = it.result })
        val callback = object : BrowserCallback {
            override fun onProgressChanged(newProgress: Int) {}
            override fun onReceivedTitle(title: String) {}
            override fun onFinish() {}
            override fun onShowCloseBtn() {}
            override fun onStartLoading() {}
            override fun onHideLoading() {}
            override fun onLoadShareUrl(url: String) {}
            override fun onInitTitleBar() {}
            override fun killOnPause() {}
        }
        // Returning true tells the WebView that the client shows the alert itself and will resolve
        // result later.
        assertTrue(BrowserChromeClient(activity, callback).onJsAlert(WebView(activity), "", "Saved", result))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Saved", dialog.findViewById<TextView>(R.id.txt_content)?.text?.toString())
        assertNull(confirmed)
        // Dismissing the dialog is enough to confirm the result: confirmed becomes true once the
        // looper has run.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, confirmed)
    }

    /** The camera that a page's file input offers writes to a content uri of the app's FileProvider. */
    @Test
    fun aPagesCameraGetsAContentUriToWriteTo() {
        // As on a device, the public DCIM folder lies in the external storage (FileProvider's external-path).
        val dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM)
        // Sets the shadow's external storage root to the parent of DCIM, so the photo file falls
        // under the provider's external-path.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(dcim.parentFile!!.toPath())
        val activity = host()
        BrowserChromeClient(activity, null).startCameraActivity()
        // The camera intent is wrapped in a chooser started for a result; the capture intent is
        // found among the chooser's initial intents.
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { it as Intent }
            .first { it.action == android.provider.MediaStore.ACTION_IMAGE_CAPTURE }
        // A content scheme, rather than file, shows the uri came from the FileProvider and can be
        // granted to the camera app.
        assertEquals("content", camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!.scheme)
    }
}
