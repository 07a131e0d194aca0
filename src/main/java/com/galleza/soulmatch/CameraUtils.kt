/*
 * Launches the system camera so that it writes a photo into a newly inserted MediaStore image row,
 * and later turns that row back into a file path. takePicture creates the row's Uri and stores it
 * in pendingUris under a small request key. It then starts the camera and returns that key.
 * getPicturePath must later be given the same key to find the Uri and query its DATA column. The
 * shared pendingUris store is what links the two calls across the activity result.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.loader.content.CursorLoader
import com.galleza.soulmatch.base.BaseActivity
import com.tencent.bugly.crashreport.CrashReport
import java.util.concurrent.atomic.AtomicInteger

class CameraUtils {

    companion object {
        /**
         * Increments on every takePicture call that gets a Uri. Only its low byte is used as a
         * key, so keys repeat after 256 calls.
         */
        private val requestCounter = AtomicInteger(0)
        val pendingUris: TokenUriStore<Uri> = TokenUriStore()

        fun takePicture(activity: BaseActivity): Int {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            }
            createImageUri(activity)?.let {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, it)
                intent.putExtra("return-data", true)
                // Masks the counter to 0–255, for example 257 & 0xFF = 1. A new capture can then
                // replace the Uri of an older key that is still pending.
                val requestCode = (requestCounter.incrementAndGet() and 0xFF)
                AppLog.debug("CameraUtils.takePicture():${requestCode}, $it")
                pendingUris[requestCode] = it
                try {
                    // The activity request code puts 0xFF in the high byte and the key in the low
                    // byte, for example key 5 gives 0xFF05. getPicturePath expects the plain key,
                    // not this combined code.
                    activity.startActivityForResult(intent,0xFF00 or requestCode)
                    return requestCode
                } catch (e: Exception) {
                    // 处理异常
                    AppLog.debug("CameraUtils.takePicture():error=${e.message}")
                    // A failed launch triggers a CAMERA permission request with code 100 and
                    // returns -1. The Uri stays stored under its key.
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 100)
                    return -1
                }
            }
            // Also reached when createImageUri yields null, so no camera is started.
            return -1
        }
        
        private fun createImageUri(context: Context): Uri? {
            // The cache file path is only used as the row TITLE. Adding the timestamp makes each
            // title distinct.
            val imageFile = FileUtils.getCacheFile(context, "image_${System.currentTimeMillis()}.jpg").absolutePath
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.Media.TITLE, imageFile)
            // Tries external storage first and falls back to internal storage if that insert
            // throws. It returns null if both throw.
            return try {
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
            } catch (e: Exception) {
                // 处理异常
                try {
                    context.contentResolver.insert(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                        contentValues
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }

        /**
         * Returns "" when no Uri is stored for the key, the cursor is null, no row exists, the
         * query throws, or FileUtils.hasContent rejects the path.
         */
        fun getPicturePath(activity: BaseActivity, requestCode: Int): String {
            AppLog.debug("CameraUtils.requestPathWith():${requestCode}")
            val uri: Uri? = pendingUris[requestCode]
            uri?.let {
                val loader = CursorLoader(activity, it, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                // loadInBackground runs the query synchronously on the calling thread.
                val cursor = loader.loadInBackground() ?: return ""
                val path: String = try {
                    if (cursor.moveToFirst()) {
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    } else {
                        ""
                    }
                } catch (e: Exception) {
                    // The failure is reported through CrashReport instead of being thrown, and the
                    // method carries on with "".
                    CrashReport.postCatchedException(Exception("拍照后获取照片路径失败", e))
                    ""
                } finally {
                    // Closes the cursor on every path, including when an exception was caught.
                    cursor.close()
                }
                return if (FileUtils.hasContent(path)) path else ""
            }

            return ""
        }

    }
}
