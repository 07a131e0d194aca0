package com.galleza.soulmatch

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.view.IMGiftWallView
import com.google.gson.JsonObject
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity
import com.quavatro.ingkee.entity.account.LoginResultModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The one-to-one chat opened by its route goes past the video engine's start; its picture button
 * opens the gallery for a pick (101) and its gift button the gift wall. (Sending and the message
 * list need the ObjectBox store: see the README.)
 */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    private val server = DevServer.start(0)

    @After
    fun tearDown() {
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    @Test
    fun theRouteOpensTheChatWhoseButtonsOpenTheGalleryAndTheGiftWall() {
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        server.table("users")["10"] = JsonObject().apply { addProperty("id", 10); addProperty("nick", "Ann") }
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        MessageRouteHandler().route(launcher, Uri.parse(MessageRouteHandler.buildUrl(10)), null, SettableLiveData())
        val chat = Robolectric.buildActivity(IMMessageListActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(chat.isFinishing)

        chat.findViewById<View>(R.id.messageListAlbum).performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(GalleryActivity::class.java.name, pick.intent.component?.className)
        assertEquals(101, pick.requestCode)

        chat.findViewById<View>(R.id.messageListGift).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val wall = chat.findViewById<ViewGroup>(R.id.messageContainer).children.filterIsInstance<IMGiftWallView>().single()
        assertEquals(View.VISIBLE, wall.visibility)
    }
}
