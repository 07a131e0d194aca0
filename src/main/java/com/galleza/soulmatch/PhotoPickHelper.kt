package com.galleza.soulmatch

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.FileOutputStream

/**
 * One picked or taken image, as a local file path.
 */
class PhotoInfo(val path: String)

/**
 * Picks images from the gallery or takes one with the camera, and hands back local file paths.
 * The activity results come to a fragment without a view that is added to the caller's activity
 * for the time of one pick. Gallery images are copied into the app's cache folder so that callers
 * get a file path they can read and upload; a camera shot is saved as JPEG at the path the caller
 * names (or in the cache folder). A cancelled pick delivers null.
 *
 * crop and ratio are accepted for the callers' sake; the image is delivered as picked.
 */
object PhotoPickHelper {

    fun interface PhotoPickCallback {
        fun onResult(list: List<PhotoInfo>?)
    }

    /**
     * Opens the gallery. max > 1 allows choosing up to max images.
     */
    @JvmStatic
    fun pickImage(activity: Activity?, crop: Boolean, ratio: Float, max: Int, callback: PhotoPickCallback) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        if (max > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        start(activity, intent, null, max, callback)
    }

    /**
     * Opens the camera; the shot is written to path.
     */
    @JvmStatic
    fun takePhoto(activity: Activity?, path: String, crop: Boolean, ratio: Float, callback: PhotoPickCallback) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes the full shot to path through the app's FileProvider
        // (res/xml/update_file_paths.xml); without it only a small thumbnail comes back.
        if (activity != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path)))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        start(activity, intent, path, 1, callback)
    }

    /**
     * The paths of up to max gallery images; an empty list when nothing was picked.
     */
    fun selectPhoto(activity: FragmentActivity, max: Int): LiveData<List<String>> {
        val result = MutableLiveData<List<String>>()
        pickImage(activity, false, 1f, max) { list -> result.value = list?.map { it.path } ?: emptyList() }
        return result
    }

    /**
     * The path of the camera shot, in a list; an empty list when no photo was taken.
     */
    fun takePhoto(activity: FragmentActivity, singlePhoto: Boolean): LiveData<List<String>> {
        val result = MutableLiveData<List<String>>()
        takePhoto(activity, newCachePath(activity, "camera"), false, 1f) { list ->
            result.value = list?.map { it.path } ?: emptyList()
        }
        return result
    }

    private fun start(activity: Activity?, intent: Intent, outputPath: String?, max: Int, callback: PhotoPickCallback) {
        val host = activity as? FragmentActivity
        if (host == null || host.isFinishing || host.supportFragmentManager.isStateSaved) {
            callback.onResult(null)
            return
        }
        val fragment = PhotoResultFragment()
        fragment.request = intent
        fragment.outputPath = outputPath
        fragment.max = max
        fragment.callback = callback
        host.supportFragmentManager.beginTransaction().add(fragment, "PhotoPickHelper").commitNowAllowingStateLoss()
    }

    internal fun newCachePath(activity: Activity, prefix: String): String {
        val dir = File(activity.cacheDir, "photo_pick").apply { mkdirs() }
        return File(dir, "${prefix}_${System.currentTimeMillis()}.jpg").absolutePath
    }

    /**
     * Starts the pick when added and removes itself when the result came.
     */
    class PhotoResultFragment : Fragment() {
        internal var request: Intent? = null
        internal var outputPath: String? = null
        internal var max = 1
        internal var callback: PhotoPickCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val intent = request
            if (intent == null) {
                // Made again by the system after the process died: no caller waits any more.
                finish(null)
                return
            }
            try {
                startActivityForResult(intent, REQUEST_CODE)
            } catch (e: Exception) {
                AppLog.error("PhotoPickHelper: $e")
                finish(null)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != REQUEST_CODE) return
            if (resultCode != Activity.RESULT_OK) {
                finish(null)
                return
            }
            val host = activity ?: return finish(null)
            val photos = try {
                val path = outputPath
                if (path != null) listOfNotNull(saveShot(data, path)) else copyPicked(host, data)
            } catch (e: Exception) {
                AppLog.error("PhotoPickHelper: $e")
                emptyList<PhotoInfo>()
            }
            finish(photos.ifEmpty { null })
        }

        private fun saveShot(data: Intent?, path: String): PhotoInfo? {
            val file = File(path)
            if (file.length() > 0) return PhotoInfo(path)
            @Suppress("DEPRECATION")
            val bitmap = data?.extras?.get("data") as? Bitmap ?: return null
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            return PhotoInfo(path)
        }

        private fun copyPicked(host: Activity, data: Intent?): List<PhotoInfo> {
            val uris = ArrayList<Uri>()
            val clip = data?.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            } else {
                data?.data?.let { uris.add(it) }
            }
            return uris.take(max.coerceAtLeast(1)).mapIndexedNotNull { index, uri ->
                val target = File(newCachePath(host, "pick_$index"))
                host.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(target).use { input.copyTo(it) }
                    PhotoInfo(target.absolutePath)
                }
            }
        }

        private fun finish(photos: List<PhotoInfo>?) {
            val cb = callback
            callback = null
            if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            cb?.onResult(photos)
        }
    }

    private const val REQUEST_CODE = 0x7f1
}
