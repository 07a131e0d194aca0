/*
 * Runs ShareManager.startShare against real share targets. setUp fills ShareSupplierRegistry with
 * the application, an empty app id, an empty Sina config and no image loader, then builds a
 * FragmentActivity. tearDown clears the app id supplier. The callback records each outcome as a
 * "TARGET done", "failed" or "cancelled" line in results, which the tests compare. Targets that
 * open a helper screen are driven through runStartedScreen. One test checks the share grid
 * adapter's per-platform mark when a row view is reused.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.GridView
import androidx.fragment.app.FragmentActivity
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.mechanism.newshare.entity.MarksModel
import com.quavatro.ingkee.mechanism.newshare.template.TemplateManager
import com.quavatro.ingkee.base.share.core.thirdpartyentryui.QQAssistAdapterActivity
import com.quavatro.ingkee.base.share.core.thirdpartyentryui.SinaAssistActivity
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The share targets behind ShareManager. In the app the share layer's dependencies never register:
 * ShareClients stops at the hidden WeChat app id (WXAccount.getAppId); here they are registered as
 * ShareClients does, with an empty app id in the hidden one's place.
 */
@RunWith(RobolectricTestRunner::class)
class ShareTargetsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<String>()
    private lateinit var activity: FragmentActivity
    private val callback = object : ShareCallback {
        override fun onStart(target: ShareTarget) {}
        override fun onProgress(target: ShareTarget, text: String) {}
        override fun onSuccess(target: ShareTarget, resultCode: Int) { results += "$target done" }
        // The failure line ends with the exception's message, or "null" when there is none, as in
        // the Weibo case.
        override fun onFailure(target: ShareTarget, errorCode: Int, e: Throwable?) { results += "$target failed ${e?.message}" }
        override fun onCancel(target: ShareTarget) { results += "$target cancelled" }
    }

    @Before
    fun setUp() {
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { WXAccount.getAppId() }
        ShareSupplierRegistry.clientSupplier = ValueSupplier { app }
        ShareSupplierRegistry.appIdSupplier = ValueSupplier { "" }
        ShareSupplierRegistry.sinaConfigSupplier = ValueSupplier { SinaConfig("", "", "") }
        ShareSupplierRegistry.imageLoaderSupplier = ValueSupplier { null }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        ShareSupplierRegistry.appIdSupplier = null
    }

    /**
     * Every share passes the same title, text and link. The copy-link test reads that link back
     * from the clipboard.
     */
    private fun share(target: ShareTarget) =
        ShareManager.getInstance().startShare(activity, target, MutableImageShareParams("A page", "Have a look", "https://h5.app-one.example/h5/bridge"), callback)

    /** Runs the screen the share started and hands its result back, as BaseActivity does. */
    private fun runStartedScreen(type: Class<out Activity>) {
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the activity the share started for a result, and checks that the manifest resolves
        // its intent to the expected screen before running it.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(type.name, app.packageManager.resolveActivity(started.intent, 0)!!.activityInfo.name)
        // The screen is built from the same intent with an explicit class and set up. Whatever
        // result it set goes to ShareManager with the original request code.
        val screen = Robolectric.buildActivity(type, started.intent.setClassName(app, type.name)).setup().get()
        val answer = shadowOf(screen)
        ShareManager.getInstance().onActivityResult(activity, started.requestCode, answer.resultCode, answer.resultIntent)
    }

    @Test
    fun aPlatformsMarkInTheShareGridIsNotLeftOnARowReusedForAnotherPlatform() {
        // The mark goes into TemplateManager's shared list and is removed in finally, so other
        // tests never see it.
        val mark = MarksModel().apply { platform = "qq"; icon = "http://127.0.0.1/mark.png" }
        TemplateManager.getInstance().marks.add(mark)
        try {
            val adapter = ShareDialogAdapter(activity)
            adapter.setData(listOf("QQ", "复制链接").map { name -> object : ShareItem(name, 0) { override fun performAction() {} } })
            val grid = GridView(activity)
            val row = adapter.getView(0, null, grid)
            val icon = row.findViewById<View>(R.id.iv_room_share_item_icon)
            assertEquals(View.VISIBLE, icon.visibility)
            // Binding the copy-link item into the view that showed QQ's mark must hide that mark's
            // icon.
            adapter.getView(1, row, grid)
            assertEquals(View.GONE, icon.visibility)
        } finally {
            TemplateManager.getInstance().marks.remove(mark)
        }
    }

    @Test
    fun copyLinkPutsTheLinkOnTheClipboard() {
        share(ShareTarget.COPY_LINK)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://h5.app-one.example/h5/bridge", clip.getItemAt(0).text.toString())
        // ShareTarget.COPY_LINK prints as COPY. The result is already there without idling, so the
        // copy finishes inside startShare.
        assertEquals(listOf("COPY done"), results)
    }

    @Test
    fun qzoneGoesThroughQQsHandOffWhichAnswersThatQQIsNotInstalled() {
        share(ShareTarget.QZONE)
        runStartedScreen(QQAssistAdapterActivity::class.java)
        // Only the first result is checked.
        assertEquals("QZONE failed QQ is not installed", results.first())
    }

    @Test
    fun weiboRunsInItsOwnScreenWhichAnswersThatWeiboIsNotInstalled() {
        share(ShareTarget.SINA)
        runStartedScreen(SinaAssistActivity::class.java)
        assertEquals(listOf("SINA failed null"), results)
    }

    @Test
    fun aQQChatHasNoSession() {
        // (a WeChat share is not tried: the served WeChat SDK fails the JVM's bytecode verifier)
        share(ShareTarget.QQ)
        // results is read without idling the looper, so the failure is reported during startShare
        // itself.
        assertEquals(listOf("QQ failed Unknown share type"), results)
    }
}
