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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The chat's picture picker lists the device's pictures and hands the picked ones back (101). */
@RunWith(RobolectricTestRunner::class)
class GalleryPickTest {

    /** The device's media store, holding [paths]. */
    class Pictures : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED))
                .apply { paths.forEachIndexed { i, path -> addRow(arrayOf(path, i + 1, 1700000000 + i)) } }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    companion object {
        val paths = mutableListOf<String>()
    }

    @Test
    fun aPickedPictureComesBackToTheChat() {
        val dir = File(System.getProperty("java.io.tmpdir"), "gallery-test").apply { mkdirs() }
        paths += listOf("a.jpg", "b.jpg").map { File(dir, it).apply { writeBytes(byteArrayOf(1, 2, 3)) }.path }
        paths += File(dir, "empty.jpg").apply { writeBytes(ByteArray(0)) }.path
        Robolectric.buildContentProvider(Pictures::class.java).create("media")

        val gallery = Robolectric.buildActivity(GalleryActivity::class.java,
            Intent().putExtra("select_image_num", 9)).setup().get()
        val list = gallery.findViewById<RecyclerView>(R.id.recycle_view)
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter!!.itemCount == 2) return@repeat
            Thread.sleep(10)
        }
        // The empty file is left out.
        assertEquals(2, list.adapter!!.itemCount)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).findViewById<android.view.View>(R.id.select_frame).performClick()
        val complete = gallery.findViewById<TextView>(R.id.tv_complete)
        assertEquals("Done (1)", complete.text.toString())
        complete.performClick()

        assertEquals(101, shadowOf(gallery).resultCode)
        val picked = shadowOf(gallery).resultIntent.getParcelableExtra<GalleryResultParam>("select_data")
        assertEquals(listOf(paths[1]), picked!!.selectedItems.map { it.picUrl })
    }
}
