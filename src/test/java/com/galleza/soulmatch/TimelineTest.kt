/*
 * Robolectric tests that drive the timeline screens and TimelineViewModel against a DevServer
 * started fresh for each test, then check both what the UI shows and what the server's tables
 * hold. setUp points GlobalContext at the Robolectric application and ServerConfig at the server's
 * address, so the app's requests reach it; tearDown clears that address before stopping the
 * server. Requests by other users go through the raw http helper, while the app's own requests
 * show up on the server as uid 0, as the "0:7" follow key and the "$id:0" report key show. The
 * until helper alternates real sleeps with main-looper time, so that both network threads and
 * posted or delayed callbacks make progress.
 */
package com.galleza.soulmatch

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.devserver.DevServer
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.timeline.TimelineRefreshEvent
import com.galleza.soulmatch.util.ImageMediaBean
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.viewmodel.TimelineViewModel
import com.google.gson.JsonObject
import com.quavatro.ingkee.common.widget.view.ExpandableTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The timeline's jobs against the local server: publishing, the paged feeds, a post's comments,
 * like, report and delete, and the notices. The tab's rows are not drawn here: they read their
 * users from UserRepository's ObjectBox store, which has no Arm library.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineTest {
    private lateinit var server: DevServer

    @Before
    fun setUp() {
        // The application is registered with GlobalContext before any activity, dialog or view
        // model in these tests is created.
        GlobalContext.setAppContext(RuntimeEnvironment.getApplication())
        GlobalContext.setApplication(RuntimeEnvironment.getApplication())
        // Started with 0; the address actually in use is read back through baseUrl(), both here
        // and in the request helpers.
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
    }

    @After
    fun tearDown() {
        // The address is cleared before the server stops, so a later test does not keep this
        // stopped server's address.
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    /** Another user's app: a request as [uid]. */
    private fun http(uid: Int, path: String, body: String): String {
        // The uid goes on the query string. The JSON body is written exactly as given, with no
        // escaping, so callers must build valid JSON themselves.
        val c = URL("${server.baseUrl()}$path?uid=$uid").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.write(body.toByteArray())
        // Reading the input stream sends the request and waits for the whole response. An error
        // status makes HttpURLConnection throw here instead of returning a body.
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    /**
     * Creates a one-image post of type 0 and cuts post_id out of the raw response text, so the id
     * has to appear as a quoted string. text is pasted into the JSON unescaped, so it must not
     * contain quotes.
     */
    private fun post(uid: Int, text: String) =
        http(uid, "/api/post/create", """{"text":"$text","type":0,"images":[{"url":"a.jpg"}]}""")
            .substringAfter("\"post_id\":\"").substringBefore('"')

    /**
     * Polls up to 1000 rounds. Each round sleeps 10 ms of real time for background threads, then
     * advances the paused main looper by 20 ms so that delayed main-thread work also runs. After
     * the last round the condition is checked once more, and the test fails with "timed out" if it
     * still does not hold.
     */
    private fun until(condition: () -> Boolean) {
        repeat(1000) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue("timed out", condition())
    }

    /**
     * Opens the detail screen the way the app does, with a TimelinePost that holds only the id, so
     * the screen has to fetch the rest itself. The wait ends once the loaded content reports type
     * 0, the type that post() creates.
     */
    private fun detail(postId: String): TimelinePostActivity {
        val bean = TimelinePost(TimelinePostBean.create().apply { this.postId = postId })
        val intent = Intent(RuntimeEnvironment.getApplication(), TimelinePostActivity::class.java)
            .putExtra(TimelinePostActivity.EXTRA_POST, bean)
        return Robolectric.buildActivity(TimelinePostActivity::class.java, intent).setup().get()
            .also { activity -> until { activity.postBean.content.type == 0 } }
    }

    /**
     * Text of the latest toast, read from the toast_text view of its custom layout. Null if no
     * toast was shown or its view has no such id.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view
        ?.findViewById<TextView>(com.quavatro.ingkee.base.ui.R.id.toast_text)?.text?.toString()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aPostPublishedInTheComposerComesBackInTheFeed() {
        // A real 8x8 JPEG is written to the cache dir so the composer has a readable file to
        // upload.
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, image.outputStream())
        // A bare AppCompatActivity hosts the composer dialog, and the callback ignores every state
        // change.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = TimelinePostDialog(host, object : DialogCallback {
            override fun onStateChanged(which: Int) = Unit
        })
        dialog.show()
        // The dialog's view exists only after show() has been processed on the main looper, so the
        // media and text steps wait for it.
        until { dialog.view != null }
        dialog.addMedia(listOf(ImageMediaBean("1", image.path, "", "", "")), MediaType.IMAGE)
        dialog.requireView().findViewById<EditText>(R.id.timelinePostContent).setText("Hello there")
        // The title bar's right button publishes the post; the wait ends once the server has
        // stored a post row.
        dialog.requireView().findViewById<View>(R.id.bar_right_btn).performClick()
        until { server.table("posts").isNotEmpty() }

        // A fresh view model reads the feed back from the server. Only the arrival of refresh's
        // first callback is awaited, whatever Boolean it carries.
        val feed = TimelineViewModel()
        var empty: Boolean? = null
        feed.refresh(0, { empty = it }, {})
        until { empty != null }
        val post = feed.posts[0].value!!.single().post
        assertEquals("Hello there", post.content.text)
        // The image picked from a local path must come back as a URL under the server's
        // /files/image/ path, which shows the file was uploaded.
        assertTrue(post.getCoverUrl().startsWith(server.baseUrl() + "/files/image/"))
    }

    /** A long post folds to its four lines, and its expand label stays on the fourth. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongPostFoldsWithItsExpandLabelInView() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val content = ExpandableTextView(host)
        // A fixed width of 400 pixels makes the twenty repeated sentences wrap onto far more lines
        // than the fold keeps.
        host.setContentView(content, ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT))
        content.setExpandableText("Hello there, this post is long enough to fold. ".repeat(20))
        until { content.text.endsWith("全文") }
        // Extra main-looper time lets the fold settle after the label first appears, so the layout
        // checked next is the final one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The shown text must end exactly at the end of line index 3, the fourth line, so the
        // label sits on that line and no fifth line follows. On failure, the message prints the
        // folded text.
        assertEquals("${content.text}", content.text.length, content.layout.getLineEnd(3))
    }

    @Test
    fun theFeedsArePagedAndTheFollowedFeedEnds() {
        // Twelve posts by user 7 and one by user 8 make thirteen in all. The follows row "0:7"
        // makes the app's user follow user 7 only.
        repeat(12) { post(7, "post $it") }
        post(8, "not followed")
        server.table("follows")["0:7"] = JsonObject()
        val feed = TimelineViewModel()
        var done = false
        feed.refresh(0, { done = true }, {})
        until { done }
        // The first recommend page holds ten of the thirteen posts, so the next page must return
        // the remaining three.
        assertEquals(10, feed.posts[0].value!!.size)
        var more: List<TimelinePost>? = null
        feed.loadRecommendData { more = it }
        until { more != null }
        assertEquals(3, more!!.size)

        done = false
        // Tab 1 is the followed feed. Its first row must be "post 11", the last post created by
        // the followed user 7.
        feed.refresh(1, { done = true }, {})
        until { done }
        assertEquals("post 11", feed.posts[1].value!!.first().post.content.text)
        var page: Boolean? = null
        // Loading the page after nextFollowVersion reports hasMore false, so the followed feed
        // ends there.
        feed.loadFollowData(feed.nextFollowVersion) { page = it.data!!.hasMore() }
        until { page != null }
        assertEquals(false, page)
    }

    @Test
    fun commentsAreAddedRefusedWhenEmptyAndDeletedOnLongPress() {
        // The post belongs to the app's own user, uid 0.
        val activity = detail(post(0, "mine"))
        val input = activity.findViewById<EditText>(R.id.comment_input_text)
        input.setText("First!")
        activity.findViewById<View>(R.id.comment_send).performClick()
        // Both the server's comment row and the screen's count must reach 1, so sending updates
        // local state as well as the server.
        until { server.table("comments").size == 1 && activity.postBean.commentCount == 1 }

        // A comment of one space is refused on the device with a toast, and no comment is added.
        input.setText(" ")
        activity.findViewById<View>(R.id.comment_send).performClick()
        until { toast() == "a comment needs text" }

        val list = activity.findViewById<RecyclerView>(R.id.post_list)
        // The last row is scrolled into view and given looper time to lay out, so the comment row
        // is among the list's attached children.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.comment_content)?.text?.toString() == "First!" }
        row.performLongClick()
        // The long press opens a fragment-hosted action sheet, so its delete item is searched for
        // across all of the activity's fragments.
        until { activity.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.action_item_delete) != null } }
        activity.supportFragmentManager.fragments.firstNotNullOf { it.view?.findViewById<View>(R.id.action_item_delete) }.performClick()
        // Deleting removes the server row and brings the screen's count back to zero.
        until { server.table("comments").isEmpty() && activity.postBean.commentCount == 0 }
    }

    @Test
    fun aLikeIsSentAndTakenBack() {
        // The post is user 7's, so the like comes from another user.
        val activity = detail(post(7, "theirs"))
        val like = activity.findViewById<View>(R.id.like_icon)
        like.performClick()
        // like_count is looked up from the whole window's decor view and must read "1" once the
        // server holds the like.
        until { server.table("post_likes").size == 1 && activity.window.decorView.text(R.id.like_count) == "1" }
        // Real time passes before the second tap, past the like button's guard against quick
        // repeated taps.
        Thread.sleep(600)
        like.performClick()
        until { server.table("post_likes").isEmpty() && activity.window.decorView.text(R.id.like_count) == "0" }
    }

    @Test
    fun anotherUsersPostIsReportedAndOnlyTheAuthorDeletesAPost() {
        val id = post(7, "theirs")
        val activity = detail(id)
        // post_action opens the action sheet, and on another user's post action_item_action leads
        // to a report that is confirmed in a dialog.
        activity.findViewById<View>(R.id.post_action).performClick()
        until { activity.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.action_item_action) != null } }
        activity.supportFragmentManager.fragments.firstNotNullOf { it.view?.findViewById<View>(R.id.action_item_action) }.performClick()
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // Report rows are keyed "postId:reporterUid", here with the app's uid 0.
        until { server.table("post_reports").containsKey("$id:0") }

        var refused: Int? = null
        // Deleting user 7's post as the app's own user fails, and launchRequest hands the error
        // code 403 to onFailure.
        launchRequest(PostApi::class.java, { it.delete(ApiPostBean(id, 7)) }, onFailure = { refused = it.errorCode })
        until { refused != null }
        assertEquals(403, refused)
        // The same delete sent as the author succeeds with dm_error 0. It only flags the row:
        // is_delete becomes 1 and the post stays in the table.
        assertTrue(http(7, "/api/post/del", """{"post_id":"$id"}""").contains("\"dm_error\":0"))
        assertEquals(1, server.table("posts")[id]!!.get("is_delete").asInt)
    }

    @Test
    fun noticesListOthersLikesAndCommentsOnMyPosts() {
        val id = post(0, "mine")
        // User 7 likes the app user's post and comments on it; the reply field names uid 0 with an
        // empty nick.
        http(7, "/api/post/like", """{"post_id":"$id"}""")
        http(7, "/api/post/comment/create", """{"post_id":"$id","content":{"text":"Nice","reply":{"uid":0,"nick":""}}}""")
        val activity = Robolectric.buildActivity(TimelineNotifyActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.timelineNotifyRecyclerView)
        // Three rows are expected; the first is the comment, whose text is shown, and the second
        // is the like.
        until { list.adapter!!.itemCount == 3 }
        val adapter = list.adapter as TimelineNotifyAdapter
        assertTrue(adapter.data[0].isComment && adapter.data[1].isLike)
        assertEquals("Nice", adapter.data[0].commentLimit)
        // Loading the list marks every stored notice as read on the server.
        assertTrue(server.table("notices").values.all { it.get("read").asBoolean })
    }

    @Test
    fun aLikeOnAFeedRowShowsAtOnceWithItsCount() {
        post(7, "theirs")
        val feed = TimelineViewModel()
        var done = false
        feed.refresh(0, { done = true }, {})
        until { done }
        // The row layout is inflated without a parent, and the holder is built on it directly,
        // skipping the adapter's binding.
        val row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.item_timeline_falls, null)
        // What the row's like button runs (binding the row reads its user from ObjectBox)
        TimelineFragment().TimelineAdapter().PostViewHolder(row).presenter.like(feed.posts[0].value!!.single())
        // The count and the animation are checked right after the call, before any looper time, so
        // the like shows before the server answers; only then is the server's row awaited.
        assertEquals("1", row.text(R.id.timelineLike).trim())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.timelineLikeAnim).visibility)
        until { server.table("post_likes").size == 1 }
    }

    @Test
    fun aPublishedPostOrAMatchReloadsTheShownFeed() {
        val app = RuntimeEnvironment.getApplication()
        // HomeDiscoverRouter with "timeline" only records a start intent; the home activity is
        // built from that intent so it opens on the timeline.
        HomeActivity.HomeDiscoverRouter(app, "timeline").start()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val refresh = home.get().findViewById<SmartRefreshLayout>(R.id.timelineSmartRefreshLayout)
        // Counts the feed GET requests that the server has logged so far.
        val feedLoads = { server.requests().count { it == "GET /api/post/recommend" } }
        // Waits for the first feed load to finish, so the baseline count taken next is stable.
        until { feedLoads() >= 1 && !refresh.isRefreshing }
        val loads = feedLoads()
        // What TimelinePostDialog posts once a post is created, and BothLikeActivity's "keep looking"
        EventBus.getDefault().post(TimelineRefreshEvent())
        // The refresh is already running right after the event is posted, before any looper time
        // passes.
        assertTrue(refresh.isRefreshing)
        // The refresh must send another feed request and then finish.
        until { feedLoads() > loads && !refresh.isRefreshing }
        home.pause().stop().destroy()
    }
}
