/*
 * Drives the family and group-chat screens in Robolectric against a DevServer whose tables (users,
 * chat_groups, chat_members, chat_msgs, wallets) the tests seed and read back. setUp seeds users
 * 7, 8 and 9 and signs in as 7; tests switch the signed-in user with login, or with by, which
 * calls a service as a given user. family builds a two-member family through the real
 * apply-and-approve screen, and openRoom opens its chat through the app's launcher. Tests then
 * wait with waitUntil, which advances the main looper, for server rows or adapter counts instead
 * of asserting at once.
 */
package com.galleza.soulmatch

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatImageContent
import com.galleza.soulmatch.bean.GroupChatMessageType
import com.galleza.soulmatch.bean.MessageStatus
import com.galleza.soulmatch.bean.GroupChatRedPackContent
import com.galleza.soulmatch.bean.GroupChatTextContent
import com.galleza.soulmatch.bean.RefsData
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.devserver.LongConnServer
import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity
import com.galleza.soulmatch.family.blacklist.FamilyBlackListActivity
import com.galleza.soulmatch.family.search.FamilySearchActivity
import org.robolectric.shadows.ShadowDialog
import com.galleza.soulmatch.family.create.FamilyCreateOrEditActivity
import com.galleza.soulmatch.family.details.FamilyInviteFriendsChatListDialog
import com.galleza.soulmatch.family.details.ShareFamilyDialog
import com.galleza.soulmatch.family.http.ApiChatGroupAddParams
import com.galleza.soulmatch.family.http.ApiChatGroupJoinParams
import com.galleza.soulmatch.family.http.ApiChatGroupAuditParams
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyDelMemberParam
import com.galleza.soulmatch.family.http.ApiChatGroupForbiddenParams
import com.galleza.soulmatch.family.http.ApiChatGroupQuitParams
import com.galleza.soulmatch.family.http.ApiChatGroupSetRoleParams
import com.galleza.soulmatch.family.http.RedPackageSendParam
import com.galleza.soulmatch.family.red_package.RedPackageCreateDialog
import com.galleza.soulmatch.family.red_package.RedPackageOpenDialog
import com.galleza.soulmatch.http.ApiChatGroupSendParam
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog
import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.GroupChatAtListDialog
import com.galleza.soulmatch.view.GroupChatEnterGroupView
import com.galleza.soulmatch.present.EffectBean
import com.galleza.soulmatch.present.EnterGroupBean
import com.galleza.soulmatch.present.VehicleBean
import com.galleza.soulmatch.view.GroupChatGiftWallView
import com.galleza.soulmatch.view.SelectGiftReceiverDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.entity.account.LoginResultModel
import kotlinx.coroutines.runBlocking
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
import java.time.Duration
import java.time.LocalDate
import java.time.Period

/**
 * The families' and group chats' screens, as their users reach them, against the local server.
 * (The family detail and entry screens keep the family in ObjectBox, which has no native library
 * for Arm, so no test opens them.)
 */
@RunWith(RobolectricTestRunner::class)
class FamilyChatTest {
    private lateinit var server: DevServer
    /**
     * A getter, so the application is looked up each time it is read rather than kept in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = DevServer.start(0)
        // ServerConfig is one shared instance, so this base URL holds for the whole test until
        // tearDown clears it.
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        // Users 7 to 9 share one shape; only 8 gets gender 1, which is why the gift receiver
        // picker's list later has one row.
        for (id in 7..9) {
            server.table("users")["$id"] = JsonObject().apply {
                addProperty("id", id)
                addProperty("nick", "user$id")
                addProperty("gender", if (id == 8) 1 else 0)
            }
        }
        login(7)
    }

    @After
    fun tearDown() {
        // UserManager is shared across tests, so the session this test ended with is dropped here.
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    private fun login(uid: Int) {
        // The login result and the user model are both replaced, so after login(uid) every request
        // goes out as that user.
        UserManager.getInstance().saveLoginResult(LoginResultModel().apply {
            this.uid = uid
            session = "s$uid"
        })
        UserManager.getInstance().updateUser(UserModel(uid, "user$uid", ""))
        // what AtomComponent does on a login: the requests' common parameters name the user
        AtomManager.getInstance().syncIdentity()
    }

    /**
     * Signs in as uid, then runs one suspend call on the service of type S that ApiRequester
     * builds, blocking the test thread until the ApiResult returns. reified lets S's class be read
     * from the type argument, and crossinline lets the lambda run inside runBlocking. uid stays
     * signed in afterwards, so callers that go on to open a screen log in again.
     */
    private inline fun <reified S, T> by(uid: Int, crossinline call: suspend S.() -> ApiResult<T>): ApiResult<T> {
        login(uid)
        return runBlocking { ApiRequester.service(S::class.java).call() }
    }

    /**
     * Polls up to 1000 rounds: check, sleep 10 ms for background threads, then move the main
     * looper's clock 20 ms so posted and delayed work runs. That bounds a wait at about 10 seconds
     * of real time and 20 seconds of looper time. If the condition still fails after that, the
     * final assertTrue reports it.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(1000) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue(condition())
    }

    /** A family of owner, with member joined through an application the owner approved. */
    private fun family(owner: Int, member: Int): Int {
        // The owner creates the family, and the liveid in the server's reply is the id every later
        // call uses.
        val liveid = by<ChatGroupFamilyService, _>(owner) { addGroup(ApiChatGroupAddParams("Tigers", "http://127.0.0.1/c.png", "We roar")) }.data!!.liveid
        by<ChatGroupFamilyService, _>(member) { clearPickTargetAndResetUi(ApiChatGroupJoinParams(liveid, "let me in")) }
        // The join above left the member signed in, but the apply list is the owner's.
        login(owner)
        FamilyApplyListActivity.Builder(app).start(liveid)
        // nextStartedActivity takes the intent the Builder just started, so the screen gets the
        // extras it would get in the app.
        val screen = Robolectric.buildActivity(FamilyApplyListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.applyRecyclerView)
        // The member's application is the only one.
        waitUntil { (list.adapter?.itemCount ?: 0) == 1 }
        // A RecyclerView makes no child views until it is measured and laid out. Without these two
        // calls, getChildAt(0) would be null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.applyApprove).performClick()
        // The approval completes in the background, and the chat_members row keyed "liveid:member"
        // shows it took effect.
        waitUntil { server.table("chat_members").containsKey("$liveid:$member") }
        return liveid
    }

    private fun openRoom(uid: Int, liveid: Int): FamilyGroupChatActivity {
        // Fetching the info as uid also leaves uid signed in when the room opens. The launcher
        // then takes that info together with the liveid.
        val info = by<ChatGroupFamilyService, _>(uid) { fetchFamilyGroupInfo(liveid) }.data!!.info
        FamilyGroupChatActivity.ChatLauncher(app, info, liveid).start()
        return Robolectric.buildActivity(FamilyGroupChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun aFamilyCreatedOnItsScreenOpensItsGroupChat() {
        FamilyCreateOrEditActivity.Launcher(app, editMode = FamilyCreateOrEditActivity.EditMode.ALL).start()
        val screen = Robolectric.buildActivity(FamilyCreateOrEditActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Lets the screen's posted setup run before its fields are changed.
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<EditText>(R.id.description).setText("We roar")
        shadowOf(Looper.getMainLooper()).idle()
        // The portrait is set straight on the screen's data as a modified copy, instead of through
        // an image picker.
        screen.data.value = FamilyCreateOrEditActivity.FamilyCreate.copyOf(screen.data.value!!).apply { portrait = "http://127.0.0.1/c.png" }
        shadowOf(Looper.getMainLooper()).idle()
        // without a name nothing is sent
        val create = screen.findViewById<TextView>(R.id.create)
        assertFalse(create.isEnabled)
        create.performClick()
        assertTrue(server.table("chat_groups").isEmpty())

        screen.findViewById<EditText>(R.id.name).setText("Tigers")
        shadowOf(Looper.getMainLooper()).idle()
        create.performClick()
        // Peeking, rather than taking, leaves the intent for nextStartedActivity below.
        waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == FamilyGroupChatActivity::class.java.name }
        val family = server.table("chat_groups").values.single()
        assertEquals("Tigers", family["title"].asString)
        assertEquals(7, family["uid"].asInt)
        // The started chat carries the new family's liveid in its "family_id" extra.
        assertEquals(family["liveid"].asInt, shadowOf(app).nextStartedActivity.getIntExtra("family_id", -1))
    }

    @Test
    fun theFamilyRoomShowsSendsAndOpensARedPacket() {
        val liveid = family(7, 8)
        // Member 8 gets 100 gold so the 10-gold packet can be paid for.
        server.table("wallets")["8"] = JsonObject().apply { addProperty("gold", 100) }
        by<ChatGroupApi, _>(8) { sendMessage(ApiChatGroupSendParam(liveid, 1, GroupChatContent(textContent = GroupChatTextContent("hello")), emptyList())) }
        by<ChatGroupRedPackService, _>(8) {
            sendRedPack(RedPackageSendParam(liveid, GroupChatContent(redPackContent = GroupChatRedPackContent(content = "for you", golds = 10, num = 2))))
        }
        // Sending takes the packet's gold from 8 at once: 100 - 10 = 90.
        assertEquals(90, server.table("wallets")["8"]!!["gold"].asInt)

        val room = openRoom(7, liveid)
        // The room loads both earlier messages, the hello and the red packet.
        waitUntil { room.adapter.itemCount == 2 }
        room.findViewById<EditText>(R.id.groupChatText).setText("hi all")
        room.findViewById<View>(R.id.groupChatSubmit).performClick()
        // Three messages are expected, both on the server and in the room: the two from 8 and 7's
        // "hi all".
        waitUntil { server.table("chat_msgs").size == 3 && room.adapter.itemCount == 3 }

        // a tap on the red packet opens it, and its message shows it was taken
        val pack = room.viewModel.messageStrategy!!.messageList.first { it.type == 18 }
        // Invokes the adapter's factory kept under key 64 directly with the packet message. The
        // dialog it adds is then found by its class-name tag.
        room.adapter.viewTypeFactories[64]!!(pack)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = room.supportFragmentManager.findFragmentByTag(RedPackageOpenDialog::class.java.name) as RedPackageOpenDialog
        // The open button appears only after the dialog has loaded, so the test waits for it
        // before clicking.
        waitUntil { dialog.view?.findViewById<View>(R.id.redPackageOpen)?.visibility == View.VISIBLE }
        dialog.requireView().findViewById<View>(R.id.redPackageOpen).performClick()
        // The message is re-read by msgId because taking the packet updates the stored message.
        waitUntil { room.viewModel.messageStrategy!!.findMessage(pack.msgId)!!.parseContent().redPackContent.hasGet() }
        val earned = room.viewModel.messageStrategy!!.findMessage(pack.msgId)!!.parseContent().redPackContent.earnGolds
        // Ten gold split between two takers leaves each share in 1..9. Wallet 7 was never seeded
        // in this test, so it holds exactly what 7 earned.
        assertTrue(earned in 1..9)
        assertEquals(earned, server.table("wallets")["7"]!!["gold"].asInt)
    }

    @Test
    fun aRedPacketIsCreatedFromTheFamilyRoom() {
        val liveid = family(7, 8)
        server.table("wallets")["8"] = JsonObject().apply { addProperty("gold", 100) }
        // This time member 8 opens the room and creates the packet through the dialog's own
        // fields.
        val room = openRoom(8, liveid)
        room.findViewById<View>(R.id.groupChatRedPackage).performClick()
        waitUntil { room.supportFragmentManager.findFragmentByTag(RedPackageCreateDialog::class.java.name)?.view != null }
        val dialog = room.supportFragmentManager.findFragmentByTag(RedPackageCreateDialog::class.java.name)!!.requireView()
        dialog.findViewById<EditText>(R.id.redPackageCreateGoldNum).setText("10")
        dialog.findViewById<EditText>(R.id.redPackageCreateNumNum).setText("2")
        dialog.findViewById<EditText>(R.id.redPackageCreateContent).setText("for you")
        dialog.findViewById<View>(R.id.redPackageCreateSend).performClick()
        // The packet is paid for (100 - 10 = 90) and is the room's only message.
        waitUntil { server.table("wallets")["8"]!!["gold"].asInt == 90 && room.adapter.itemCount == 1 }
        assertEquals("for you", room.viewModel.messageStrategy!!.messageList.single().parseContent().redPackContent.content)
    }

    @Test
    fun theInviteTileSharesTheFamilyOrOpensTheFriendsToInvite() {
        val liveid = family(7, 8)
        // A bare FragmentActivity is enough to host the dialogs.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the detail screen's invite tile (InviteItemClickListener); the screen itself needs ObjectBox
        ShareFamilyDialog(host, liveid).show()
        shadowOf(Looper.getMainLooper()).idle()
        val share = host.supportFragmentManager.findFragmentByTag(ShareFamilyDialog::class.java.name)!!
        share.requireView().findViewById<View>(R.id.inviteWithFriends).performClick()
        // The friends dialog's view appearing is the whole check.
        waitUntil { host.supportFragmentManager.findFragmentByTag(FamilyInviteFriendsChatListDialog::class.java.name)?.view != null }
    }

    @Test
    fun aMentionShowsInTheAtListAndAGiftReceiverIsPickedFromTheFamily() {
        val liveid = family(7, 8)
        // The range [0, 6] covers the six characters of "@user7", so the message mentions user 7.
        val mention = GroupChatContent(textContent = GroupChatTextContent("@user7 come"))
        by<ChatGroupApi, _>(8) { sendMessage(ApiChatGroupSendParam(liveid, 1, mention, listOf(RefsData(7, listOf(listOf(0, 6)))))) }

        val room = openRoom(7, liveid)
        // The at layout shows for 7 because the room's history holds a mention of 7.
        waitUntil { room.findViewById<View>(R.id.groupChatAtLayout).visibility == View.VISIBLE }
        room.findViewById<View>(R.id.groupChatAtLayout).performClick()
        waitUntil { room.supportFragmentManager.findFragmentByTag(GroupChatAtListDialog::class.java.name)?.view != null }
        val atList = room.supportFragmentManager.findFragmentByTag(GroupChatAtListDialog::class.java.name)!!.requireView()
            .findViewById<RecyclerView>(R.id.groupChatAtList)
        // One entry, the mention from 8.
        waitUntil { atList.adapter?.itemCount == 1 }

        // the gift wall's receiver row lists the family's men and picks one
        room.findViewById<View>(R.id.groupChatGiftEntry).performClick()
        // A ViewStub removes itself when inflated, so finding nothing under giftWallStub means the
        // gift wall is in place.
        waitUntil { room.findViewById<GroupChatGiftWallView?>(R.id.giftWallStub) == null }
        val top = room.findViewById<GiftWallTopView>(R.id.giftWallTopView)
        // The top row's tap handler is called directly.
        top.clickAction!!()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = room.supportFragmentManager.findFragmentByTag(SelectGiftReceiverDialog::class.java.name) as SelectGiftReceiverDialog
        // The picker holds several child fragments. The one whose list has a single row is the
        // men's list, and that row is user 8.
        waitUntil { picker.childFragmentManager.fragments.any { (it.view?.findViewById<RecyclerView>(R.id.groupChatRecyclerview)?.adapter?.itemCount ?: 0) == 1 } }
        val men = picker.childFragmentManager.fragments.first { (it.view?.findViewById<RecyclerView>(R.id.groupChatRecyclerview)?.adapter?.itemCount ?: 0) == 1 }
            .requireView().findViewById<RecyclerView>(R.id.groupChatRecyclerview)
        men.measure(0, 0)
        men.layout(0, 0, 1080, 1920)
        // Tapping the only row selects it; tvSure below confirms the choice back to the top view.
        men.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        picker.requireView().findViewById<View>(R.id.tvSure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(8), top.selectUsers.map { it.id })
    }

    @Test
    fun rolesDecideWhoMayApproveMuteRemoveAndQuit() {
        // A blank title is refused before any family exists.
        assertFalse(by<ChatGroupFamilyService, _>(9) { addGroup(ApiChatGroupAddParams(" ", "c", "n")) }.isSuccess)
        // User 9's application below stays pending, since nobody has approved it yet.
        val liveid = family(7, 8)
        by<ChatGroupFamilyService, _>(9) { clearPickTargetAndResetUi(ApiChatGroupJoinParams(liveid, "")) }
        // a plain member neither sees nor handles applications
        assertEquals(403, by<ChatGroupFamilyService, _>(8) { fetchFamilyApplyList(liveid, 0) }.errorCode)
        // Refusals come back as an ApiResult with errorCode 403, not as a thrown exception.
        assertEquals(403, by<ChatGroupFamilyService, _>(8) { auditFamilyApply(ApiChatGroupFamilyApplyAuditParam(liveid, 1, listOf(9))) }.errorCode)
        // made an elder by the owner, the member approves, and mutes a plain member but not the family
        assertTrue(by<ChatGroupFamilyService, _>(7) { setMemberRole(ApiChatGroupSetRoleParams(liveid, 8, 3)) }.isSuccess)
        // 8 now approves 9's pending application, which makes 9 a plain member.
        assertTrue(by<ChatGroupFamilyService, _>(8) { auditFamilyApply(ApiChatGroupFamilyApplyAuditParam(liveid, 1, listOf(9))) }.isSuccess)
        assertEquals(403, by<ChatGroupFamilyService, _>(8) { forbidMembers(ApiChatGroupForbiddenParams(liveid, -1, 1)) }.errorCode)
        assertTrue(by<ChatGroupFamilyService, _>(8) { forbidMembers(ApiChatGroupForbiddenParams(liveid, 9, 1)) }.isSuccess)
        val text = GroupChatContent(textContent = GroupChatTextContent("hi"))
        // Once muted, 9 can't send.
        assertFalse(by<ChatGroupApi, _>(9) { sendMessage(ApiChatGroupSendParam(liveid, 1, text, emptyList())) }.isSuccess)
        // nobody acts on their own rank or above
        assertEquals(403, by<ChatGroupFamilyService, _>(9) { applyCoverRules(ApiChatGroupFamilyDelMemberParam(liveid, 8)) }.errorCode)
        assertEquals(403, by<ChatGroupFamilyService, _>(8) { setMemberRole(ApiChatGroupSetRoleParams(liveid, 7, 127)) }.errorCode)
        // the owner can't quit, a member can
        assertFalse(by<ChatGroupFamilyService, _>(7) { quitGroup(ApiChatGroupQuitParams(liveid)) }.isSuccess)
        assertTrue(by<ChatGroupFamilyService, _>(9) { quitGroup(ApiChatGroupQuitParams(liveid)) }.isSuccess)
        // Quitting removes 9's member row.
        assertFalse(server.table("chat_members").containsKey("$liveid:9"))
        // a full family takes nobody, even with applications passing on their own
        server.table("chat_groups")["$liveid"]!!.addProperty("member_limit", 2)
        // With auto-pass on, the join below would otherwise be let in at once.
        assertTrue(by<ChatGroupFamilyService, _>(7) { autoPassAudit(ApiChatGroupAuditParams(liveid, 1)) }.isSuccess)
        assertFalse(by<ChatGroupFamilyService, _>(9) { clearPickTargetAndResetUi(ApiChatGroupJoinParams(liveid, "")) }.isSuccess)
        assertFalse(server.table("chat_members").containsKey("$liveid:9"))
    }

    /** The group chat of 7's family, opened by 7 after member 8 said hello. */
    private fun groupRoomWithAHelloFrom8(): GroupChatActivity {
        val liveid = family(7, 8)
        by<ChatGroupApi, _>(8) { sendMessage(ApiChatGroupSendParam(liveid, 1, GroupChatContent(textContent = GroupChatTextContent("hello")), emptyList())) }
        // The send above left 8 signed in, so the owner signs back in before opening.
        login(7)
        GroupChatActivity.open(app, liveid)
        // Waits until open has started an activity, since that may follow work run on the main
        // looper.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(GroupChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun aFailedImageResentWithinTheSendIntervalStaysInItsPlace() {
        // The strategy is built on its own, with no room and no server.
        val strategy = GroupChatMessageStrategy(1)
        // An image message that failed locally is seeded first, at index 0.
        val failed = GroupChatBean(
            msgId = -5L, type = GroupChatMessageType.IMAGE.value, isSender = 1,
            content = GroupChatContent(imageContent = GroupChatImageContent("/tmp/a.png")).toJsonString(),
            messageStatus = MessageStatus.LOCAL_FAIL.ordinal
        )
        strategy.addMessages(listOf(failed))
        // a text just sent, so the resend comes too soon and is refused
        strategy.sendText(GroupChatContent(textContent = GroupChatTextContent("hi")), null)
        // Were the resend taken, the message would leave index 0; the assert checks it stayed.
        strategy.resendMessage(failed)
        assertEquals(0, strategy.messageList.indexOf(failed))
    }

    @Test
    fun aSendsLocalMessageJoinsTheListOnTheMainThreadWhereIncomingMessagesDo() {
        val strategy = GroupChatMessageStrategy(1)
        var built = false
        // The builder runs off the main thread and returns false paired with the content; built
        // records that it ran. The message then ends as LOCAL_FAIL below.
        strategy.sendMessage(GroupChatMessageType.TEXT, null) {
            built = true
            false to GroupChatContent(textContent = GroupChatTextContent("hi"))
        }
        // return@repeat ends only the current round, so once built turns true the remaining rounds
        // pass at once, without sleeping.
        repeat(500) {
            if (built) return@repeat
            Thread.sleep(10)
        }
        // The extra 200 ms gives the background side time to post its list change, which must
        // still be pending.
        Thread.sleep(200)
        // the room adds and removes incoming messages on the main thread, which has not run yet
        assertEquals(0, strategy.messageList.size)
        // Running the main looper applies the posted addition.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MessageStatus.LOCAL_FAIL.ordinal, strategy.messageList.single().messageStatus)
    }

    @Test
    fun aMemberPickedForATypedAtIsSentAsOneMention() {
        val liveid = family(7, 8)
        val room = openRoom(7, liveid)
        val input = room.findViewById<EditText>(R.id.groupChatText)
        // Typing "@" at the start of the input opens the member list dialog.
        input.text.insert(0, "@")
        val tag = FamilyGroupChatMemberListDialog::class.java.name
        waitUntil { room.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val members = room.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.groupChatRecyclerview)
        // Measures and lays out again on each call, since rows may arrive after the last layout.
        // Returns the row named user8, or null.
        fun row(): View? {
            members.measure(0, 0)
            members.layout(0, 0, 1080, 1920)
            return (0 until members.childCount).map { members.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.groupChatName)?.text?.toString() == "user8" }
        }
        waitUntil { row() != null }
        row()!!.performClick()
        // Picking fills in the mention followed by a space.
        waitUntil { input.text.toString() == "@user8 " }
        room.findViewById<View>(R.id.groupChatSubmit).performClick()
        waitUntil { server.table("chat_msgs").size == 1 }
        val content = JsonParser.parseString(server.table("chat_msgs").values.single()["content"].asString).asJsonObject
        val ref = content.getAsJsonArray("refs").single().asJsonObject
        assertEquals(8, ref["uid"].asInt)
        // [[0,6]] covers "@user8", and the refs travel inside the message's content JSON on the
        // server.
        assertEquals("[[0,6]]", ref["ranges"].toString())
    }

    @Test
    fun anEntranceWhoseEffectIsNotDownloadedLetsTheNextOnePlay() {
        val view = GroupChatEnterGroupView(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        val played = mutableListOf<Int>()
        // The wrapper passes everything to the real view except playEnterGroup, which first
        // records the entrant's uid.
        val presenter = EnterGroupPresenter(object : EnterGroupView by view {
            override fun playEnterGroup(portrait: String, bean: EnterGroupBean) {
                played.add(bean.uid)
                view.playEnterGroup(portrait, bean)
            }
        })
        // The view and the presenter refer to each other: the view gets the presenter, and the
        // presenter the wrapper.
        view.pEnterGroup = presenter
        // effect 5 was never downloaded, as in the room's entrances before the resources are in
        presenter.show(8 to EnterGroupBean(8, "", EffectBean(5), VehicleBean()))
        presenter.show(9 to EnterGroupBean(9, "", EffectBean(5), VehicleBean()))
        // Both entrances play, 8 then 9. Had the first stalled on its missing effect, 9 would
        // never be recorded.
        waitUntil { played == listOf(8, 9) }
    }

    @Test
    fun theGroupChatOpensWithItsHistoryAndSends() {
        val room = groupRoomWithAHelloFrom8()
        // The single hello from 8.
        waitUntil { room.getAdapter().itemCount == 1 }
        room.findViewById<EditText>(R.id.groupChatText).setText("hi")
        room.findViewById<View>(R.id.groupChatSubmit).performClick()
        // Two messages are expected, both on the server and in the room.
        waitUntil { server.table("chat_msgs").size == 2 && room.getAdapter().itemCount == 2 }
    }

    @Test
    fun aSendersAvatarInTheGroupChatOpensTheirMenuAndProfile() {
        val room = groupRoomWithAHelloFrom8()
        val list = room.findViewById<RecyclerView>(R.id.groupChatContent)
        waitUntil { room.getAdapter().itemCount == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Row 0 is the hello from 8, so its avatar opens 8's menu.
        list.getChildAt(0).findViewById<View>(R.id.groupChatAvatar).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // gift, @, private message, profile: the last opens the sender's page
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listview).performItemClick(null, 3, 0)
        // The profile is started with 8's id in "user_id".
        val page = shadowOf(app).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, page.component?.className)
        assertEquals(8, page.getIntExtra("user_id", 0))
    }

    @Test
    fun aFamilyIsFoundAndARemovedMemberLeavesItsBlacklist() {
        val liveid = family(7, 8)
        by<ChatGroupFamilyService, _>(7) { applyCoverRules(ApiChatGroupFamilyDelMemberParam(liveid, 8, 1)) }
        // After the removal with its third argument 1, 8's rejoin is refused; the blacklist steps
        // below show why.
        assertFalse(by<ChatGroupFamilyService, _>(8) { clearPickTargetAndResetUi(ApiChatGroupJoinParams(liveid, "")) }.isSuccess)

        FamilySearchActivity.Builder(app).start()
        val search = Robolectric.buildActivity(FamilySearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // "Tig" matches "Tigers", so exactly one result comes back.
        search.findViewById<EditText>(R.id.searchKeyword).setText("Tig")
        search.findViewById<View>(R.id.searchAction).performClick()
        val results = search.findViewById<RecyclerView>(R.id.searchResultList)
        waitUntil { results.adapter?.itemCount == 1 }

        // The refused join left 8 signed in, but the blacklist screen is for the owner.
        login(7)
        FamilyBlackListActivity.Builder(app).start(liveid)
        val blacklist = Robolectric.buildActivity(FamilyBlackListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = blacklist.findViewById<RecyclerView>(R.id.familyBlackRecyclerView)
        waitUntil { list.adapter?.itemCount == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // A long click opens an IkAlertDialog, whose negative button takes the entry off the
        // blacklist.
        list.getChildAt(0).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { list.adapter?.itemCount == 0 }
        // Off the blacklist, 8 can join again.
        assertTrue(by<ChatGroupFamilyService, _>(8) { clearPickTargetAndResetUi(ApiChatGroupJoinParams(liveid, "")) }.isSuccess)
    }

    @Test
    fun aBlacklistedMemberShowsHisAge() {
        // Replaces 8's seeded row entirely, so the row holds only the birth date.
        server.table("users")["8"] = JsonObject().apply { addProperty("birth", "2000-01-01") }
        val liveid = family(7, 8)
        by<ChatGroupFamilyService, _>(7) { applyCoverRules(ApiChatGroupFamilyDelMemberParam(liveid, 8, 1)) }
        // No login is needed here: the removal call above left owner 7 signed in.
        FamilyBlackListActivity.Builder(app).start(liveid)
        val blacklist = Robolectric.buildActivity(FamilyBlackListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = blacklist.findViewById<RecyclerView>(R.id.familyBlackRecyclerView)
        waitUntil { list.adapter?.itemCount == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The expected age is reckoned from today in full years, so the test holds on any date.
        val age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).years
        assertEquals("$age", list.getChildAt(0).findViewById<TextView>(R.id.userMadelAge).text.toString())
    }

    @Test
    fun aMessageReachesTheOpenRoomOverTheLongConnection() {
        val liveid = family(7, 8)
        // the app's long connection, as LongConnectionTest brings it up, signed in as the owner
        ConnectionHelper.init(app, ConnSession.defaultStatus.defaultSession.toLong(), server.baseUrl() + "/api/link/time_getconfig")
        val host = server.baseUrl().substringAfter("//").substringBefore(":")
        ConnectionFacade.getInstance().applyConfig(ConnectionFacade.ConnectionConfig().apply {
            // The port belongs to the connection server tied to this DevServer.
            servers = listOf(ServerAddress(host, LongConnServer.of(server).port()))
        })
        // A connection that an earlier test left for the same user would keep its old server.
        ConnectionHelper.flushEvents()
        // Signing in through UserManager, then calling the lifecycle component's onLogin, connects
        // user 7.
        UserManager.getInstance().login(LoginResultModel().apply { uid = 7; session = "s7" })
        ConnectionLifecycleComponent().onLogin()
        waitUntil { LongConnServer.of(server).isOnline(7) }

        val room = openRoom(7, liveid)
        // The message is sent only after the room's "c.cg.jr" request has reached the connection
        // server.
        waitUntil { LongConnServer.of(server).received().any { it.toString().contains("c.cg.jr") } }
        by<ChatGroupApi, _>(8) { sendMessage(ApiChatGroupSendParam(liveid, 1, GroupChatContent(textContent = GroupChatTextContent("live")), emptyList())) }
        // The send left 8 signed in, so 7 signs back in.
        login(7)
        // The message reaches the open room without anything being done in it.
        waitUntil { room.adapter.itemCount == 1 }
    }

    @Test
    fun theMessagesTabFindsTheUsersOwnFamily() {
        val liveid = family(7, 8)
        login(8)
        // The home screen is opened as 8, a member rather than the owner.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the Messages tab's tap
        home.findViewById<ViewGroup>(R.id.home_tabs).getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // FamilyServer's familyId becomes the family that 8 belongs to.
        waitUntil { FamilyServer.getInstance().familyId == liveid }
    }
}
