/*
 * Drives the verification screens under Robolectric against a local DevServer, with the app's base
 * URL pointed at it for each test. setUp runs RouterActivity until it finishes, then builds a bare
 * FragmentActivity that hosts the deep links. Each test opens a link with open(), then uses
 * started() to take the intent of the screen the link launched and build that screen. waitFor,
 * idle and the per-test server tables are the shared state. The tables are filled before a link is
 * opened and read afterwards to check what the app sent; tearDown signs out, clears the base URL
 * and stops the server.
 */
package com.galleza.soulmatch.login

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.DownloadNetUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RouterActivity
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.ServerConfig
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.ZmxyUriHandler
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.riskcontrol.RiskControlActivity
import com.galleza.soulmatch.riskcontrol.realname.RealNameAuthActivity
import com.galleza.soulmatch.user.idcard.UserIdCardActivity
import com.galleza.soulmatch.user.idcard.VerifyingFragment
import com.galleza.soulmatch.user.verify.PreUserVerifyFragment
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import com.galleza.soulmatch.user.verify.UserVerifyOngoingFragment
import com.google.gson.JsonObject
import com.quavatro.ingkee.entity.account.LoginResultModel
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** Risk control, the face check, the ID-card upload and the real-person steps, reached by their links. */
@RunWith(RobolectricTestRunner::class)
class VerificationTest {
    /**
     * The Robolectric application: its queue of started activities is what started() drains, and
     * its cache directory holds the photo files.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: DevServer
    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        // Port 0 lets the server pick a free port; baseUrl() carries that port, so setBaseUrl has
        // to come after start.
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        val router = Robolectric.buildActivity(RouterActivity::class.java).setup()
        // waitFor never fails on its own, so if the router does not finish in time, setUp still
        // goes on.
        waitFor { router.get().isFinishing }
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Clears the intents the router started during setUp, so started() only sees the ones a
        // test's link produces.
        shadowOf(app).clearNextStartedActivities()
    }

    @After
    fun tearDown() {
        // Logging out and then resetting the base URL to null keeps one test's session and server
        // address out of the next test.
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /**
     * Returns whatever openLink reported, or null if nothing arrived within waitFor's 300 rounds.
     */
    private fun open(link: String): Boolean? {
        // the router's busy flag is static: a link an earlier test left running must not queue this one
        RouterComponent::class.java.getDeclaredField("routerBusy").apply { isAccessible = true }.setBoolean(null, false)
        val opened = RouterComponent.openLink(host, link)
        waitFor { opened.value != null }
        return opened.value
    }

    /**
     * Each nextStartedActivity call consumes one intent, so intents for other screens ahead of the
     * wanted one are dropped. The matching intent is then used to build the activity, which gets
     * its extras.
     */
    private fun <T : Activity> started(type: Class<T>): T {
        var next: Intent? = null
        // The loop stops at the first intent whose component is the requested class; the assert
        // below fails the test if none came.
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it }?.component?.className == type.name }
        assertEquals(type.name, next?.component?.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    @Test
    fun aForbiddenRiskShowsTheBlockAndACertRiskGoesToTheFaceCheckWhichAnswersNotVerified() {
        // A forbid risk for uid 4001: the blocked dialog's text is the forbid string formatted
        // with that uid.
        assertEquals(true, open("soulmatch://app?pname=verification&riskid=r1&type=forbid&uid=4001"))
        val blocked = started(RiskControlActivity::class.java)
        idle()
        // The blocked notice is found by a tag equal to its class name; the !! fails the test if
        // the notice was never added.
        val notice = blocked.supportFragmentManager.findFragmentByTag(RiskControlActivity.BlockedDialog::class.java.name)!!
        assertEquals(app.getString(R.string.risk_control_forbid, "4001"), notice.requireView().findViewById<TextView>(R.id.txt_content).text)
        notice.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor { blocked.isFinishing }
        assertTrue(blocked.isFinishing)

        // The cert risk r2 goes into the risks table before its link is opened, so the server
        // knows its uid and type.
        server.table("risks")["r2"] = JsonObject().apply { addProperty("uid", 4002); addProperty("type", "cert") }
        assertEquals(true, open("soulmatch://app?pname=verification&riskid=r2&type=cert&uid=4002"))
        // The cert risk shows a confirm dialog, and its positive button leads on to the face-check
        // screen.
        started(RiskControlActivity::class.java)
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val face = started(RealNameAuthActivity::class.java)
        face.findViewById<EditText>(R.id.etRealName).setText("李明")
        face.findViewById<EditText>(R.id.etIdCode).setText("110105194912310021")
        // The first ID code is refused before any request: a toast is shown and cert_orders stays
        // empty.
        face.findViewById<View>(R.id.btnAuthNext).performClick()
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertTrue(server.table("cert_orders").isEmpty())
        Thread.sleep(600) // a second tap within 500 ms is dropped
        // This code differs only in its last character; it is accepted, so an order tied to r2 is
        // created.
        face.findViewById<EditText>(R.id.etIdCode).setText("11010519491231002x")
        face.findViewById<View>(R.id.btnAuthNext).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("not available") == true }
        assertEquals("r2", server.table("cert_orders").values.single().get("riskid").asString)
        assertEquals("face verification is not available on this device", ShadowToast.getTextOfLatestToast())
        // The face step cannot run on this device, so the server never marks r2 as passed.
        assertTrue(!server.table("risks")["r2"]!!.has("passed"))
    }

    @Test
    fun theIdCardLinkUploadsBothSidesAndKeepsThemOnTheServer() {
        // A user row plus a session s1 whose expires_at is Long.MAX_VALUE give the server a
        // signed-in user that never expires; saveLoginResult makes the client use the same uid and
        // session.
        val uid = 4100
        server.table("users")["$uid"] = JsonObject().apply {
            addProperty("id", uid); addProperty("phone", "8613300133000"); addProperty("nick", "Lin")
            addProperty("portrait", "http://x/p.jpg"); addProperty("gender", 0); addProperty("birth", "2000-01-01")
        }
        server.table("sessions")["s1"] = JsonObject().apply { addProperty("uid", uid); addProperty("expires_at", Long.MAX_VALUE) }
        UserManager.getInstance().saveLoginResult(LoginResultModel().apply { this.uid = uid; session = "s1"; phone = "8613300133000" })

        // Opens the ID-card upload link for this user with status 0.
        assertEquals(true, open("soulmatch://app?pname=idcardupload&user_id=$uid&status=0"))
        val screen = started(UserIdCardActivity::class.java)
        // FileProvider keeps the folders of the first app in this JVM; each test's app has its own
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // With these permissions granted, the album and camera choices start their pickers without
        // a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // the front from the album, the back from the camera
        for ((side, photo) in listOf(R.id.vUpdateProfilePhoto to "front", R.id.vUpdateNationalEmblem to "back")) {
            // Each side waits 600 ms first, so its tap is not dropped as a double tap.
            Thread.sleep(600)
            screen.findViewById<View>(side).performClick()
            idle()
            // The chooser's list item 0 is taken for the front and item 1 for the back.
            ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listview).performItemClick(null, if (photo == "front") 0 else 1, 0)
            idle()
            // The intent the screen started for a result; it is also where the camera's
            // EXTRA_OUTPUT target is read.
            val pick = shadowOf(screen).nextStartedActivityForResult
            // For the front, the album result is an Intent whose data is a file URI in the cache,
            // holding the bytes of the word front.
            val result = if (photo == "front") Intent().setData(Uri.fromFile(File(app.cacheDir, "$photo.jpg").apply { writeBytes(photo.toByteArray()) }))
            // the camera writes its full shot where the app asks (the provider's photo_pick is the cache's), and hands back no data
            else null.also { File(app.cacheDir, pick.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(photo.toByteArray()) }
            // the picker's fragment has the photo; then BaseActivity asks the share client, whose
            // WeChat app id is the hidden string, and that throws (see the README)
            runCatching { shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result) }
            // The uploads table grows to 1 after the front and to 2 after the back, so each side
            // is uploaded exactly once.
            waitFor { server.table("uploads").size == (if (photo == "front") 1 else 2) }
        }
        waitFor { screen.findViewById<View>(R.id.btnCommit).isEnabled }
        screen.findViewById<View>(R.id.btnCommit).performClick()
        waitFor { server.table("idcards").containsKey("$uid") }
        val card = server.table("idcards")["$uid"]!!
        // The two image URLs stored on the ID-card row, reduced to their paths, must be exactly
        // the keys of the uploads table.
        assertEquals(server.table("uploads").keys, setOf(card.get("card_img_url_f").asString, card.get("card_img_url_b").asString).map { Uri.parse(it).path }.toSet())
        // After the commit, the screen swaps in VerifyingFragment.
        waitFor { screen.supportFragmentManager.fragments.any { it is VerifyingFragment } }
        assertTrue(screen.supportFragmentManager.fragments.any { it is VerifyingFragment })
    }

    @Test
    fun theRealPersonStepFollowsTheServersStatusAndTheZmxyLinkAnswersThePage() {
        // the verify route and the Builder read the signed-in user from ObjectBox (no Arm library):
        // the screen starts here as the Builder starts it, with the server's status
        val fresh = Robolectric.buildActivity(UserVerifyActivity::class.java,
            Intent(app, UserVerifyActivity::class.java).putExtra("status", 0)).setup().get()
        // getCurrentFragment stays null until the screen has attached a fragment for the status
        // extra.
        waitFor { fresh.getCurrentFragment() != null }
        // Status 0 shows PreUserVerifyFragment, while status 2 below shows
        // UserVerifyOngoingFragment.
        assertTrue(fresh.getCurrentFragment() is PreUserVerifyFragment)
        val reviewing = Robolectric.buildActivity(UserVerifyActivity::class.java,
            Intent(app, UserVerifyActivity::class.java).putExtra("status", 2)).setup().get()
        waitFor { reviewing.getCurrentFragment() != null }
        assertTrue(reviewing.getCurrentFragment() is UserVerifyOngoingFragment)
        // Back on the ongoing screen finishes the activity.
        reviewing.onBackPressed()
        assertTrue(reviewing.isFinishing)

        // Filled by the zmxy callback with the query parameters the link hands over.
        var answered: Map<String, String>? = null
        ZmxyUriHandler.setCallback { answered = it } // as the page's zmxy action sets it
        assertEquals(true, open("soulmatch://app?pname=zmxy&biz_no=Z1&passed=true"))
        // The map holds only biz_no and passed: the pname parameter that chose the handler is not
        // passed on.
        assertEquals(mapOf("biz_no" to "Z1", "passed" to "true"), answered)
    }

    @Test
    fun anUploadedPhotoComesBackThroughTheDownloadThatTheSelfieStepMakesOfThePortrait() {
        // the input step downloads the user's portrait (an upload's URL) and names the file after its URL
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!! // online: a validated network
        // Giving the active network the VALIDATED capability makes the download code treat the
        // device as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        val photo = File(app.cacheDir, "portrait.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        // uploadSync blocks until the upload ends; urlOrEmpty gives the uploaded file's URL.
        val url = UploadType.IMAGE.uploadSync(photo.path).urlOrEmpty
        var saved: String? = null
        // Empty emissions are filtered out, so saved is only set to the path of the downloaded
        // file.
        DownloadNetUtil.download(File(app.cacheDir, "verify").path, true, url).filter { it.isNotEmpty() }.subscribe { saved = it }
        waitFor { saved != null }
        // The downloaded file must hold the same bytes as the uploaded photo.
        assertArrayEquals(photo.readBytes(), File(saved!!).readBytes())
    }

    /**
     * Runs every main-looper task that is due now, without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Up to 300 rounds, each moving the main looper's clock on by 20 ms and then sleeping 10 ms of
     * real time so server threads can answer. That is 6 s of looper time, and the method returns
     * silently on timeout, so callers assert afterwards.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }
}
