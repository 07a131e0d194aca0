/*
 * Exercises the push and deep-link entry points under Robolectric. The push tests feed a JSON
 * message to JPushCoreReceiver and watch the handler's live data, or build a PushRouteChain by
 * hand. The link tests resolve a LinkedMe-scheme intent, open routes through RouterComponent and
 * call a user-page route directly. The last test round-trips a parsed PushModel through Java
 * serialization. Results are posted to the main looper, so idleUntil idles it before each check.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import cn.jpush.android.api.CustomMessage
import com.galleza.soulmatch.business.push.jpush.JPushCoreReceiver
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.linkedme.UriSchemeProcessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push as JPush hands it to the app's receiver, its handler's route chain, and links into the app. */
@RunWith(RobolectricTestRunner::class)
class PushAndLinksTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls at most 300 times, about 3 s with the 10 ms sleeps, and returns as soon as done()
     * holds. On timeout it returns quietly, so the assertion after it is what fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun aCardLikePushFromJPushReachesItsHandler() {
        // registered as PushInitializer does
        val handler = CardLikePushHandler().apply { register() }
        val pushed = handler.observeModels("card_like")!!
        // A taskid built from System.nanoTime differs between runs, so no earlier push carries the
        // same id.
        val taskid = "card${System.nanoTime()}"
        JPushCoreReceiver().onMessage(app, CustomMessage().apply { message = "{\"type\":\"card_like\",\"taskid\":\"$taskid\"}" })
        idleUntil { pushed.value != null }
        assertEquals(taskid, pushed.value?.taskid)
        // The JSON has no push_channel, yet the model that arrives through the JPush receiver
        // carries "6".
        assertEquals("6", pushed.value?.push_channel)
    }

    /**
     * Records each type it receives. deliver returns the result of the list's add, which is true,
     * so this handler always reports the push as taken.
     */
    private class Named(type: String, vararg aliases: String) : PushHandler(type, *aliases) {
        val got = mutableListOf<String>()
        override fun deliver(model: PushModel): Boolean = got.add(model.type)
    }

    @Test
    fun aChainHandsAPushToTheRouterOfItsTypeOrAlias() {
        val first = Named("a")
        val second = Named("b", "b2")
        // b2 is only an alias of second, so second receives the push and first gets nothing. A
        // type no handler claims makes routeToNext return false and observeModels return null.
        val chain = PushRouteChain.PushRouteChainBuilder().add(Named("b")).add(first).add(second).build()!!
        assertTrue(chain.routeToNext(PushModel().apply { type = "b2" }))
        assertEquals(listOf("b2"), second.got)
        assertTrue(first.got.isEmpty())
        assertEquals(false, chain.routeToNext(PushModel().apply { type = "c" }))
        assertNull(chain.observeModels("c"))
    }

    @Test
    fun aLinkOfTheLinkedMeSchemeOpensTheLauncher() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("soulmatch-lkme://open?id=1"))
        // resolveActivity shows that the manifest maps the scheme to UriSchemeProcessActivity. The
        // relay is then started with that intent, and it must start LauncherActivity and finish.
        assertEquals(UriSchemeProcessActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val relay = Robolectric.buildActivity(UriSchemeProcessActivity::class.java, link.setClass(app, UriSchemeProcessActivity::class.java)).setup().get()
        assertEquals(LauncherActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(relay.isFinishing)
    }

    @Test
    fun theMessageRouteOpensTheChat() {
        GlobalContext.setApplication(app)
        // runCatching lets the test go on whatever onAppCreate throws. The message route it
        // registers is used below.
        runCatching { RouterComponent().onAppCreate(app) }
        // Each of the four checks is replaced by one that posts false, which lets the link go on
        // to its route.
        for (name in listOf("host", "phone_bind", "Login", "info_complete")) {
            RouterComponent.registerChecker(name, object : CheckModule() {
                override fun pick(activity: Activity, nextFlag: SettableLiveData<Boolean>, uri: Uri?) = nextFlag.postValue(false)
            })
        }
        // an earlier test may have left a link waiting on its login window, which holds the router
        RouterComponent::class.java.getDeclaredField("routerBusy").apply { isAccessible = true }.setBoolean(null, false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // (the verify route reads the signed-in user from ObjectBox, which has no Arm library)
        val opened = RouterComponent.openLink(activity, "soulmatch://app?pname=message&peer_id=3")
        idleUntil { opened.value != null }
        assertEquals(true, opened.value)
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(IMMessageListActivity::class.java.name, chat?.component?.className)
        // The peer_id from the link, 3, arrives in the chat intent as the int extra "id".
        assertEquals(3, chat?.getIntExtra("id", 0))
        // a link with an unknown page name opens nothing
        val refused = RouterComponent.openLink(activity, "soulmatch://app?pname=nosuchpage")
        idleUntil { refused.value != null }
        assertEquals(false, refused.value)
    }

    @Test
    fun aUserPageLinkWithAUidBeyondTheIntRangeOpensNothingAndEnds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val done = SettableLiveData<Boolean>()
        // 99999999999 is larger than Int.MAX_VALUE (2147483647). The route still reports done as
        // true and starts no activity.
        UserPageRoute().route(activity, Uri.parse("soulmatch://app?pname=userpage&uid=99999999999"), null, done)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, done.value)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aPushWithLiveInfoCanBeSerialized() {
        // parseModel gets channel "6" and a body with a nested live_info object. The round trip
        // through ObjectOutputStream needs PushModel and its live_info to be serializable, or
        // writeObject throws NotSerializableException.
        val model = PassThroughPushCenter.parseModel("6", "{\"type\":\"video\",\"live_info\":{\"liveid\":\"L1\",\"id\":10}}")
        val bytes = java.io.ByteArrayOutputStream().also { java.io.ObjectOutputStream(it).use { out -> out.writeObject(model) } }
        val copy = java.io.ObjectInputStream(bytes.toByteArray().inputStream()).use { it.readObject() } as PushModel
        assertEquals("L1", copy.live_info.liveid)
    }
}
