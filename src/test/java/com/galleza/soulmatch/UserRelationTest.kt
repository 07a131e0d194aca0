/*
 * Robolectric tests of the relation and profile screens against a DevServer started for each test
 * and seeded with users 7 and 8; each test starts logged in as 7. login() stores a login result
 * and a matching user in UserManager and resyncs AtomManager's identity, so later requests carry
 * the new uid. Relation tables are keyed by joined ids such as "visitor:visited",
 * "blocker:blocked" or "postId:uid", and assertions read them directly or through
 * UserApi.getUserInfo. The three polling helpers differ: waitUntil fails the test after 300
 * rounds, until returns silently after 500 so its callers assert afterwards, and await returns a
 * LiveData value or null.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.DialogInterface
import androidx.viewpager.widget.ViewPager
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.view.UserInfoBannerView
import com.galleza.soulmatch.viewmodel.BlockUserViewModel
import com.quavatro.ingkee.business.user.account.ui.widget.date.DateWheelView
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.http.ApiPostFeedListBean
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.entity.account.LoginResultModel
import kotlinx.coroutines.runBlocking
import org.junit.After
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

/**
 * Follow and unfollow from the profile page, a blocked follow, who visited me, the own-profile
 * editor's screens (EditInfoActivity with its nickname, gender, birthday and sign screens) and the
 * album's photo screen, against the local server. (The profile page keeps what it shows in
 * ObjectBox, which has no native library for Arm: the tests open it only for what it sends: the
 * follow button, the block menu and the visit, the gifts entry; its banner and UserInfoEditActivity's rows are
 * handed what the store would give. The birthday fragment and CavalierActivity show only stored data, so no test
 * opens them.)
 */
@RunWith(RobolectricTestRunner::class)
class UserRelationTest {
    private lateinit var server: DevServer

    @Before
    fun setUp() {
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        for (id in listOf(7, 8)) {
            // Users 7 and 8 get server rows with id and nick "user<id>", which the pages show and
            // the nickname checks compare against.
            server.table("users")["$id"] = JsonObject().apply {
                addProperty("id", id)
                addProperty("nick", "user$id")
            }
        }
        login(7)
    }

    /**
     * Makes uid the current user: UserManager gets the session "s<uid>" and a UserModel whose nick
     * matches the seeded server row.
     */
    private fun login(uid: Int) {
        UserManager.getInstance().saveLoginResult(LoginResultModel().apply {
            this.uid = uid
            session = "s$uid"
        })
        UserManager.getInstance().updateUser(UserModel(uid, "user$uid", ""))
        // the login event that AtomComponent hears is not sent here
        AtomManager.getInstance().syncIdentity()
    }

    /** The page of uid as an avatar tap opens it; its store reads come to nothing where ObjectBox has no library. */
    private fun openPage(uid: Int): UserInfoActivity {
        val app = RuntimeEnvironment.getApplication()
        // The Builder only records the start intent on the shadow application; the activity is
        // then built from that exact intent.
        UserInfoActivity.Builder(app, uid).start()
        return Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Up to 300 rounds of a 10 ms real sleep plus running whatever is already due on the main
     * looper; idle() does not move the looper's clock forward. After the last round the final
     * assert fails the test.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    @After
    fun tearDown() {
        // Logging out and resyncing stop the UserManager and AtomManager singletons from carrying
        // this test's user into the next one.
        UserManager.getInstance().logout()
        AtomManager.getInstance().syncIdentity()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /**
     * Returns the first non-null value seen within 500 rounds, else whatever the LiveData holds
     * then, which may be null.
     */
    private fun <T> await(data: LiveData<T>): T? {
        repeat(500) {
            data.value?.let { return it }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return data.value
    }

    /**
     * Reads a profile through the app's UserApi; its data field holds the profile as a JSON
     * string, which is parsed here.
     */
    private fun profileOf(id: Int): JsonObject = runBlocking {
        JsonParser.parseString(ApiRequester.service(UserApi::class.java).getUserInfo(id).data).asJsonObject
    }

    @Test
    fun thePagesFollowButtonFollowsAndUnfollows() {
        // Logged in as 7 and opening 8's page: fans_num counts 8's followers and follow_num counts
        // 7's follows.
        val follow = openPage(8).findViewById<View>(R.id.userInfoFollow)
        follow.performClick()
        waitUntil { follow.isSelected }
        assertEquals(1, profileOf(8)["fans_num"].asInt)
        assertEquals(1, profileOf(7)["follow_num"].asInt)
        // a second follow counts once
        assertEquals(true, await(UserRepository.Relation.follow(8)))
        assertEquals(1, profileOf(8)["fans_num"].asInt)

        Thread.sleep(600) // past the button's double-tap window
        follow.performClick()
        waitUntil { !follow.isSelected }
        // Unfollowing brings both counts back to zero.
        assertEquals(0, profileOf(8)["fans_num"].asInt)
        assertEquals(0, profileOf(7)["follow_num"].asInt)
    }

    @Test
    fun aUserWhoBlockedMeCanNotBeFollowed() {
        // user 8 blocks user 7 from 7's page (more, block, confirm), and later unblocks there
        login(8)
        // Logged in as 8 and opening 7's page. The block view model comes from an
        // application-level helper, and it sees the block made from the page.
        val more = openPage(7).findViewById<View>(R.id.userInfoMore)
        val blocks = ViewModelHelper.of(RuntimeEnvironment.getApplication()).get(BlockUserViewModel::class.java)
        // Waits out the tap guard, opens the menu, picks the item at position 2 and confirms with
        // the dialog's negative button; the same steps run a second time to unblock.
        fun toggleBlock() {
            Thread.sleep(600) // past the button's double-tap window
            more.performClick()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listview).performItemClick(null, 2, 0)
            (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        toggleBlock()
        // Both the view model's list and the server row keyed "8:7" must show the block.
        waitUntil { blocks.isBlock(7) && server.table("blocks").containsKey("8:7") }
        login(7)
        // As user 7, following the blocker 8 returns false and 8's fan count stays 0.
        assertEquals(false, await(UserRepository.Relation.follow(8)))
        assertEquals(0, profileOf(8)["fans_num"].asInt)

        login(8)
        toggleBlock()
        // Unblocking empties the server table and clears the view model's list.
        waitUntil { !blocks.isBlock(7) && server.table("blocks").isEmpty() }
        // the block list's view model lives for the process: later tests' block lists start clean
        blocks.notify.value = null
        login(7)
        // Once unblocked, the same follow succeeds.
        assertEquals(true, await(UserRepository.Relation.follow(8)))
    }

    @Test
    fun aVisitShowsInWhoVisitedMe() {
        // user 8 opens user 7's page, which reports the visit
        login(8)
        openPage(7)
        // The visit is stored under "8:7", visitor first.
        waitUntil { server.table("visits").containsKey("8:7") }
        login(7)
        // Without a validated network the screen opens on its error view, as the next test shows,
        // so the active network is given a validated capability before the screen loads.
        val network = ShadowNetworkCapabilities.newInstance()
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, network)

        val context = RuntimeEnvironment.getApplication()
        // a VIP sees the visitor plainly, anyone else blurred
        for (vip in listOf(true, false)) {
            // Each pass builds its own screen from the intent IntentLauncher records, first with
            // the vip flag set, then clear.
            UserWatchMeActivity.IntentLauncher(context, vip).start()
            val screen = Robolectric.buildActivity(UserWatchMeActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
            val list = screen.findViewById<RecyclerView>(R.id.watchMeUserRecyclerView)!!
            waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
            // Measuring and laying the list out by hand creates the row views that are read next.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            val row = list.getChildAt(0)!!
            assertEquals("user8", row.findViewById<TextView>(R.id.userName)!!.text.toString())
            // Both passes show the visitor's name and a visit count of one.
            assertEquals("1次", row.findViewById<TextView>(R.id.userWatchMeCount)!!.text.toString())
        }
    }

    @Test
    fun whoVisitedMeOpenedWithoutNetworkLoadsOnRetryAndHidesTheErrorView() {
        login(8)
        openPage(7)
        waitUntil { server.table("visits").containsKey("8:7") }
        login(7)
        val context = RuntimeEnvironment.getApplication()
        UserWatchMeActivity.IntentLauncher(context, true).start()
        // No validated network is set this time, so the screen opens on its error view.
        val screen = Robolectric.buildActivity(UserWatchMeActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        val error = screen.findViewById<View>(R.id.watchMeErrorView)!!
        assertEquals(View.VISIBLE, error.visibility)

        // the network is back and the user taps retry
        val network = ShadowNetworkCapabilities.newInstance()
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, network)
        error.findViewById<View>(R.id.errorRetry)!!.performClick()
        val list = screen.findViewById<RecyclerView>(R.id.watchMeUserRecyclerView)!!
        // Retry reloads the list once the network is validated, and the error view is no longer
        // visible after that.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue(error.visibility != View.VISIBLE)
    }

    @Test
    fun anEmptyNicknameIsRefusedWithoutARequest() {
        // Opened as user 7, the field is prefilled with the stored nick.
        val screen = Robolectric.buildActivity(ChangeNicknameActivity::class.java).setup().get()
        val field = screen.findViewById<EditText>(R.id.change_nickname_edittext)!!
        assertEquals("user7", field.text.toString())
        // The delete icon clears the field; saving then shows a dialog instead of sending
        // anything.
        screen.findViewById<View>(R.id.change_nickname_delete)!!.performClick()
        screen.findViewById<TextView>(R.id.bar_right_btn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("", field.text.toString())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // No logged request path contains "profile", so nothing was sent, and the screen stays
        // open.
        assertTrue(server.requests().none { it.contains("profile") })
        assertTrue(!screen.isFinishing)
    }

    /**
     * Polls the same way as waitUntil for up to 500 rounds but returns silently on timeout, so
     * callers assert afterwards.
     */
    private fun until(done: () -> Boolean) {
        repeat(500) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Reads a field of user 7's server row as a string; null when the row or the field is absent.
     */
    private fun field(name: String): String? = server.table("users")["7"]?.get(name)?.asString

    /**
     * Taps the title bar's right button, which these edit screens use to save.
     */
    private fun save(screen: Activity) {
        screen.findViewById<TextView>(R.id.bar_right_btn)!!.performClick()
    }

    @Test
    fun theEditorsRowsOpenTheirScreens() {
        // Each row click records a started activity. nextStartedActivity also takes it off the
        // queue, so each loop step sees only the one it caused.
        val editor = Robolectric.buildActivity(EditInfoActivity::class.java).setup().get()
        val rows = mapOf(
            R.id.edit_info_nickname to ChangeNicknameActivity::class.java,
            R.id.edit_info_gender to ChangeGenderActivity::class.java,
            R.id.edit_info_birthday to ChangeBirthdayActivity::class.java,
            R.id.edit_info_sign to ChangeSignActivity::class.java
        )
        for ((row, screen) in rows) {
            editor.findViewById<View>(row)!!.performClick()
            assertEquals(screen.name, shadowOf(editor).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun aTakenNicknameIsRefusedAndAFreeOneSaved() {
        val screen = Robolectric.buildActivity(ChangeNicknameActivity::class.java).setup().get()
        val text = screen.findViewById<EditText>(R.id.change_nickname_edittext)!!
        // "user8" already belongs to the seeded user 8, so the update is refused.
        text.setText("user8")
        save(screen)
        // Waits for the update_info request to be logged, then drains the main looper so the
        // refusal is handled before the asserts; both the server row and UserManager keep "user7".
        until { server.requests().any { it.contains("update_info") } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("user7", field("nick"))
        assertEquals("user7", UserManager.getInstance().getUserModel()!!.nick)

        // A fresh screen saves a free nickname, and it finishes only after the server row has
        // changed.
        val again = Robolectric.buildActivity(ChangeNicknameActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.change_nickname_edittext)!!.setText("moon")
        save(again)
        until { field("nick") == "moon" && again.isFinishing }
        assertEquals("moon", field("nick"))
        assertTrue(again.isFinishing)
    }

    @Test
    fun cancellingTheGenderDialogKeepsTheShownGender() {
        val screen = Robolectric.buildActivity(ChangeGenderActivity::class.java).setup().get()
        // The screen starts with girl selected, and tapping boy asks for confirmation in a dialog.
        val boy = screen.findViewById<View>(R.id.gender_boy_background)!!
        val girl = screen.findViewById<View>(R.id.gender_girl_background)!!
        // by its cancel button, then by back
        boy.performClick()
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(girl.isSelected && !boy.isSelected)
        boy.performClick()
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(girl.isSelected && !boy.isSelected)
        // Neither dismissal sent an update.
        assertTrue(server.requests().none { it.contains("update_info") })
    }

    @Test
    fun theGenderBirthdayAndSignScreensSaveTheirFields() {
        val gender = Robolectric.buildActivity(ChangeGenderActivity::class.java).setup().get()
        gender.findViewById<View>(R.id.gender_boy_background)!!.performClick()
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming boy stores gender "1" on the server.
        until { field("gender") == "1" }
        assertEquals("1", field("gender"))

        val birthday = Robolectric.buildActivity(ChangeBirthdayActivity::class.java).setup().get()
        // The wheel's month and day are stored zero-padded in the birth field.
        birthday.findViewById<DateWheelView>(R.id.change_birthday_datewheel)!!.setBirthday(1995, 3, 14)
        save(birthday)
        // until does not fail on timeout, so each save is awaited here and then asserted
        // separately.
        until { field("birth") != null }
        assertEquals("1995-03-14", field("birth"))

        val sign = Robolectric.buildActivity(ChangeSignActivity::class.java).setup().get()
        sign.findViewById<EditText>(R.id.change_sign_edittext)!!.setText("hello there")
        save(sign)
        until { field("description") != null }
        assertEquals("hello there", field("description"))

        // the editor that opened them shows them on its return, the other editor gender as a word
        val editor = Robolectric.buildActivity(EditInfoActivity::class.java).setup().get()
        val signRow = editor.findViewById<TextView>(R.id.edit_info_sign_text)!!
        waitUntil { signRow.text == "hello there" }
        assertEquals("男", editor.findViewById<TextView>(R.id.edit_info_gender_text)!!.text.toString())
        // UserInfoEditActivity for uid 7 is started from the editor and built from the intent it
        // recorded.
        UserInfoEditActivity.Builder(editor, 7).start()
        val other = Robolectric.buildActivity(UserInfoEditActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        // what its store (ObjectBox, no Arm library) would give: the profile as the server answers it
        other.viewModel.userInfo.value = UserModelEntity().apply { uid = 7; rawString = profileOf(7).toString() }
        val rows = other.findViewById<RecyclerView>(R.id.userInfoRecyclerView)!!
        // Each round lays the rows out in a 5000-pixel-tall box so every property row is created,
        // then looks for one showing the gender word.
        waitUntil {
            rows.measure(0, 0); rows.layout(0, 0, 1080, 5000)
            (0 until rows.childCount).any { rows.getChildAt(it).findViewById<TextView>(R.id.userInfoItemPropertyValue)?.text == "男" }
        }
    }

    @Test
    fun aPostAuthorsPageShowsTheirProfile() {
        // The intro line must come from the description field of user 8's server row.
        server.table("users")["8"]!!.addProperty("description", "likes rain")
        val post = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A bare Activity launches the page; the name is awaited first, and the intro is read
        // after it.
        UserPageActivity.UserPageLauncher(post, 8).launch()
        val page = Robolectric.buildActivity(UserPageActivity::class.java, shadowOf(post).nextStartedActivity).setup().get()
        val name = page.findViewById<TextView>(R.id.user_profile_name)!!
        waitUntil { name.text == "user8" }
        assertEquals("likes rain", page.findViewById<TextView>(R.id.user_profile_intro)!!.text.toString())
    }

    @Test
    fun anAlbumPhotoOnTheUsersPageOpensTheViewer() {
        val page = openPage(8)
        // what the page's album observer gives the banner from its store: the portrait, then the album
        val banner = page.findViewById<UserInfoBannerView>(R.id.userProfilePhotoBanner)!!
        // Two photos with status 1 at positions 0 and 1, with URLs under the server's /files path.
        banner.setData(listOf("portrait", "a").mapIndexedTo(ArrayList()) { i, name ->
            UserPhotoEntity().apply { url = server.baseUrl() + "/files/$name.jpg"; status = 1; pos = i }
        })
        val pager = banner.findViewById<ViewPager>(R.id.view_pager)!!
        // Lays out a square pager each round until a page view is attached; a click on the first
        // page must start UserPhotoContentActivity.
        waitUntil { pager.measure(0, 0); pager.layout(0, 0, 1080, 1080); pager.childCount > 0 }
        pager.getChildAt(0).performClick()
        assertEquals(UserPhotoContentActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun anAlbumPhotoOpensAtTheTappedOne() {
        // Three photos, the middle one with status 0; each key joins owner uid 7 with the
        // position.
        val album = arrayListOf("a", "b", "c").mapIndexedTo(ArrayList()) { i, name ->
            UserPhotoEntity().apply {
                url = server.baseUrl() + "/files/$name.jpg"
                status = if (i == 1) 0 else 1
                pos = i
                key = "7-$i"
            }
        }
        val context = RuntimeEnvironment.getApplication()
        // Launched at index 1 with the last flag false. The pager keeps all three photos,
        // including the one with status 0, opens on the middle one, and the counter shows it
        // 1-based as 2 of 3.
        UserPhotoContentActivity.Launcher(context, album, 1, false).start()
        val screen = Robolectric.buildActivity(UserPhotoContentActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = screen.findViewById<ViewPager>(R.id.image_viewpager)!!
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals("2/3", screen.findViewById<TextView>(R.id.tv_photo_index)!!.text.toString())
    }

    /** [value] as it comes back from an intent's parcel. */
    private fun <T : Parcelable> throughParcel(value: T, creator: Parcelable.Creator<T>): T {
        // Writes, rewinds and reads back in one Parcel, as an intent extra would travel; the
        // parcel is recycled after the read.
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun anAlbumPhotoHandedToTheViewerKeepsItsOwnerAndRow() {
        val photo = UserPhotoEntity().apply { id = 5; uid = 8; url = "a.jpg"; status = 1; key = "8-0" }
        val copy = throughParcel(photo, UserPhotoEntity.CREATOR)

        // uid and id must survive parceling, and equals must hold between the original and the
        // copy.
        assertEquals(8, copy.uid)
        assertEquals(5L, copy.id)
        assertEquals(photo, copy)
    }

    @Test
    fun aTimelinePostThroughAParcelKeepsItsOwnerAndRow() {
        // id, uid, unique and timestamp are set outside the constructor, so the parcel has to
        // carry them too.
        val post = UserTimelineEntity(postId = "p1", city = "").apply { id = 3; uid = 8; unique = "8:p1"; timestamp = 99 }
        val copy = throughParcel(post, UserTimelineEntity.CREATOR)

        assertEquals(8, copy.uid)
        assertEquals("8:p1", copy.unique)
        assertEquals(listOf(3L, 99L), listOf(copy.id, copy.timestamp))
        assertEquals(post, copy)
    }

    @Test
    fun theAccountIsCancelledFromTheSettings() {
        val settings = Robolectric.buildActivity(UserAccountSettingActivity::class.java).setup().get()
        // The cancel entry starts UserCancellationActivity, which is built from the intent it
        // recorded.
        settings.findViewById<View>(R.id.setting_cancel)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = Robolectric.buildActivity(UserCancellationActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Agreement is tapped before cancellation, and then the confirm dialog appears.
        for (id in listOf(R.id.agreement, R.id.cancellation)) {
            screen.findViewById<View>(id)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm)!!.performClick()
        // Confirming logs the user out and removes user 7's row from the server.
        until { !UserManager.getInstance().isLoggedIn }
        assertTrue(!UserManager.getInstance().isLoggedIn)
        assertTrue(server.table("users")["7"] == null)
    }

    @Test
    fun theGiftWallListsTheGiftsReceived() {
        // Gift 3 costs 1 gold, and two gifts_sent rows of one each go from 7 to 8.
        server.table("gifts")["3"] = JsonObject().apply {
            addProperty("id", 3)
            addProperty("name", "rose")
            addProperty("gold", 1)
        }
        for (i in 1..2) server.table("gifts_sent")["$i"] = JsonObject().apply {
            addProperty("from", 7)
            addProperty("to", 8)
            addProperty("gift_id", 3)
            addProperty("num", 1)
        }
        // from the user's page: its gifts entry shows the number received and opens the wall
        val page = openPage(8)
        // The page's gifts entry shows the total received, 2, before it is tapped.
        waitUntil { page.findViewById<TextView>(R.id.userProfileGiftNum)!!.text == "2" }
        page.findViewById<View>(R.id.userProfileGiftArea)!!.performClick()
        waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        val wall = Robolectric.buildActivity(UserGiftWallActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val list = wall.findViewById<RecyclerView>(R.id.rv_gift)!!
        until { (list.adapter?.itemCount ?: 0) > 0 }
        // Both sends are the same gift, so the wall holds one row whose count reads "x2".
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("x2", list.getChildAt(0).findViewById<TextView>(R.id.gift_count)!!.text.toString())
    }

    @Test
    fun aTeaseGiftOnTheGiftWallGreetsWithThatGift() {
        // A free gift flagged is_tease_gift, sent once from 7 to 8.
        server.table("gifts")["4"] = JsonObject().apply {
            addProperty("id", 4)
            addProperty("name", "hello")
            addProperty("gold", 0)
            addProperty("is_tease_gift", true)
        }
        server.table("gifts_sent")["1"] = JsonObject().apply {
            addProperty("from", 7)
            addProperty("to", 8)
            addProperty("gift_id", 4)
            addProperty("num", 1)
        }
        val context = RuntimeEnvironment.getApplication()
        UserGiftWallActivity.Builder(context, 8).start()
        val wall = Robolectric.buildActivity(UserGiftWallActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        val list = wall.findViewById<RecyclerView>(R.id.rv_gift)!!
        waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount > 0 }
        // Tapping the row opens a dialog; confirming stores a greeting under "7:8" that carries
        // gift 4.
        list.getChildAt(0).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.giftConfirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.giftConfirm)!!.performClick()
        waitUntil { server.table("greets")["7:8"] != null }

        assertEquals(4, server.table("greets")["7:8"]!!.get("gift_id").asInt)
    }

    @Test
    fun aLikeAndATapOnTheUsersTimeline() {
        // A post by user 8 is put straight into the server's posts table.
        server.table("posts")["p1"] = JsonParser.parseString("""{"post_id":"p1","uid":8,"create_time":1,"city":"",
            "is_delete":0,"content":{"type":0,"text":"hi","images":[{"url":"a.jpg"}],"video":{}}}""").asJsonObject
        val page = openPage(8)
        // The timeline fragment sits in a child fragment manager of one of the page's fragments;
        // single() fails if there is none or more than one.
        val timeline = page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<UserTimelineFragment>().single()
        // what the page's store (ObjectBox, no Arm library) would give: the user and the posts it fetches
        val posts = runBlocking { ApiRequester.service(PostApi::class.java).feedList(ApiPostFeedListBean(8, 0L, 20)) }
        // The fragment's view model gets the user and the feed fetched from the server, converted
        // to entities.
        timeline.viewModel.userInfo.value = UserModelEntity().apply { uid = 8; nick = "user8" }
        timeline.viewModel.timeline.value = posts.data!!.list.map { it.post.toEntity() }
        val list = timeline.requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView)
        // Lays the list out by hand each round until the single post row is attached.
        waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount == 1 }

        val like = list.getChildAt(0).findViewById<TextView>(R.id.userTimelineLike)
        like.performClick()
        // The label changes to count 1, and the server stores the like under "p1:7", post id then
        // liker.
        waitUntil { like.text == "Like 1" }
        assertTrue(server.table("post_likes").containsKey("p1:7"))

        // Tapping the row starts TimelinePostActivity with a TimelinePost extra that carries the
        // post's id.
        list.getChildAt(0).performClick()
        waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(TimelinePostActivity::class.java.name, opened.component!!.className)
        assertEquals("p1", opened.getParcelableExtra<TimelinePost>(TimelinePostActivity.EXTRA_POST)!!.post.postId)
    }
}
