/*
 * Runs the app's media pickers against two fake media-store providers registered under the "media"
 * authority, whose rows come from the companion's shared lists. The video test fills [videos] with
 * two clips of one file name in separate folders, collects the flow from loadVideoAlbums and
 * checks that each album gets a distinct cover. The picture test fills [paths] and opens
 * GalleryActivity. It polls the main looper until the list shows its rows, taps the second row's
 * select frame and then Done, and reads the result intent. The providers read the lists at query
 * time, so the lists must be filled before anything queries them.
 */
package com.galleza.soulmatch

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.ingkee.common.widget.gallery.GalleryActivity
import com.quavatro.ingkee.common.widget.gallery.GalleryResultParam
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The chat's picture picker lists the device's pictures and hands the picked ones back (101). */
@RunWith(RobolectricTestRunner::class)
class GalleryPickTest {

    /** The device's media store, holding [paths]. */
    class Pictures : ContentProvider() {
        /**
         * Returning true lets Robolectric treat the provider as started.
         */
        override fun onCreate() = true
        /**
         * Ignores projection, selection and sort order and returns each entry of [paths] as one
         * row: the path as DATA, the id as index + 1 so ids start at 1, and DATE_ADDED rising by
         * one per index from the same base.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED))
                .apply { paths.forEachIndexed { i, path -> addRow(arrayOf(path, i + 1, 1700000000 + i)) } }
        /**
         * Type, insert, delete and update are not used by the picker here, so they answer null or
         * 0.
         */
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /** The device's videos, in one folder each; their thumbnail rows carry no file path, as on newer storage. */
    class Videos : ContentProvider() {
        override fun onCreate() = true
        /**
         * Thumbnail queries are told apart by a "thumbnails" path segment. Every other query lists
         * all of [videos], each with its own bucket id "b$i" and bucket name "folder$i", a
         * duration of 10000 and the file's own name as DISPLAY_NAME.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            if (uri.pathSegments.contains("thumbnails"))
                /**
                 * One thumbnail row: DATA is null, so the loader gets no thumbnail path, and
                 * VIDEO_ID echoes the first selection argument, or null when none is given.
                 */
                MatrixCursor(arrayOf(MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID)).apply { addRow(arrayOf(null, a?.firstOrNull())) }
            else MatrixCursor(arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME))
                .apply { videos.forEachIndexed { i, path -> addRow(arrayOf(i + 1, path, 10000, 1700000000 + i, File(path).name, "b$i", "folder$i")) } }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /**
     * Both providers read these lists on every query, so rows appear as soon as a test appends to
     * them with +=.
     */
    companion object {
        val paths = mutableListOf<String>()
        val videos = mutableListOf<String>()
    }

    /** The post picker's video albums: two videos of one name in two folders each get a cover of their own. */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun twoVideosOfOneNameInTwoFoldersEachGetTheirOwnCover() {
        val dir = File(System.getProperty("java.io.tmpdir"), "video-album-test")
        // Both files are named clip.mp4 and only their parent folders "a" and "b" differ; each
        // gets three bytes so it is not empty.
        videos += listOf("a", "b").map { File(File(dir, it).apply { mkdirs() }, "clip.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path }
        // MediaStore URIs use the "media" authority, so the loader's queries reach this provider.
        Robolectric.buildContentProvider(Videos::class.java).create("media")

        // toList gathers every list the flow emits, and flatten merges them, so the count below
        // spans all emissions.
        val albums = runBlocking { loadVideoAlbums(RuntimeEnvironment.getApplication(), 10).toList() }.flatten()

        assertEquals(2, albums.size)
        // Two distinct cover values make a set of size 2; if both albums shared one cover, the set
        // would shrink to 1.
        assertEquals(2, albums.map { it.coverLiveData.value }.toSet().size)
    }

    @Test
    fun aPickedPictureComesBackToTheChat() {
        val dir = File(System.getProperty("java.io.tmpdir"), "gallery-test").apply { mkdirs() }
        paths += listOf("a.jpg", "b.jpg").map { File(dir, it).apply { writeBytes(byteArrayOf(1, 2, 3)) }.path }
        // A zero-length third file is added so the picker's handling of empty files is exercised
        // alongside the two real pictures.
        paths += File(dir, "empty.jpg").apply { writeBytes(ByteArray(0)) }.path
        Robolectric.buildContentProvider(Pictures::class.java).create("media")

        val gallery = Robolectric.buildActivity(GalleryActivity::class.java,
            Intent().putExtra("select_image_num", 9)).setup().get()
        val list = gallery.findViewById<RecyclerView>(R.id.recycle_view)
        // Rows load off the main thread, so this polls up to 200 times, idling the main looper and
        // sleeping 10 ms. return@repeat ends only the current pass, so once two rows show, the
        // remaining passes just idle without sleeping.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter!!.itemCount == 2) return@repeat
            Thread.sleep(10)
        }
        // The empty file is left out.
        assertEquals(2, list.adapter!!.itemCount)
        // A RecyclerView creates its child rows only after measure and layout, so both are done
        // here by hand at 1080 x 1920 before getChildAt is used.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        // Child 1 is the second visible row; the path it carries is checked against paths[1] at
        // the end.
        list.getChildAt(1).findViewById<android.view.View>(R.id.select_frame).performClick()
        val complete = gallery.findViewById<TextView>(R.id.tv_complete)
        // After one pick the complete button counts it as "Done (1)".
        assertEquals("Done (1)", complete.text.toString())
        complete.performClick()

        assertEquals(101, shadowOf(gallery).resultCode)
        // The picks come back as a GalleryResultParam under "select_data", and each item's picUrl
        // is the file path that the provider listed.
        val picked = shadowOf(gallery).resultIntent.getParcelableExtra<GalleryResultParam>("select_data")
        assertEquals(listOf(paths[1]), picked!!.selectedItems.map { it.picUrl })
    }
}
