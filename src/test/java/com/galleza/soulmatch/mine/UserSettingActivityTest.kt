package com.galleza.soulmatch.mine

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.AppUpdateInitializer
import com.galleza.soulmatch.NetworkConfig
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserSettingActivity
import com.quavatro.ingkee.serviceinfo.HostUpdateManager
import okhttp3.Dispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The settings page asks the server's version check and shows the update tip for a newer release;
 * a tap on the update row offers it.
 */
@RunWith(RobolectricTestRunner::class)
class UserSettingActivityTest {
    @get:Rule
    val mine = MineServer()

    @Test
    fun aNewerReleaseShowsTheUpdateTipAndATapOffersIt() {
        mine.put("app_releases", "1", """{"version": "99.0.0", "url": "http://127.0.0.1/a.apk", "md5": "", "title": "New",
            "desc": "", "cancelDesc": "Later", "confirmDesc": "Update", "wording": "", "packageSize": 1}""")
        // as the start has it: the host config fetched, then the update defaults set
        var fetched = false
        HostUpdateManager.fetchHostConfig(object : HostUpdateManager.HostUpdateCallback {
            override fun onSuccess() { fetched = true }
            override fun onFailure(error: Throwable) = throw error
        })
        mine.runUntil { fetched }
        AppUpdateInitializer.onAppReady(RuntimeEnvironment.getApplication())
        // a dispatcher of its own: an earlier test's onTerminate shuts the shared I/O pool down
        NetworkConfig.setOkHttpBuilder { it.dispatcher(Dispatcher()).build() }
        val activity = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        val tip = activity.findViewById<TextView>(R.id.userPageUpdateTips)
        mine.runUntil { tip.visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.userPageUpdate).performClick()
        mine.runUntil { (ShadowDialog.getLatestDialog() as? IkAlertDialog)?.isShowing == true }
        val prompt = ShadowDialog.getLatestDialog() as IkAlertDialog
        assertEquals("Update", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).text)
    }
}
