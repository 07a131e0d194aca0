/*
 * Responds to album taps in a group chat: it drops repeated taps, then on the main thread prepares
 * the gift wall, opens the photo picker and passes the chosen file paths to the activity.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlbumClickListener(private val activity: GroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // A flagged tap returns early, so no coroutine or picker starts.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // Dispatchers.Main posts the body rather than running it inline, so
        // createOwnerLifecycleJob receives the job before the picker opens.
        val job =GlobalScope.launch(Dispatchers.Main) {
            AppLog.debug(formatLogMessage("onAlbumClick(): $v"))
            // Runs before the picker opens.
            activity.ensureGiftWall()
            PhotoPickHelper.pickImage(activity, false, 1F, 4, object : PhotoPickHelper.PhotoPickCallback {
                override fun onResult(photos: List<PhotoInfo>?) {
                    // A null or empty pick submits nothing; otherwise only the file paths are
                    // passed on.
                    photos?.takeIf { it.isNotEmpty() }?.let { photoList ->
                        activity.submitImages(photoList.map {
                            it.path
                        })
                    }
                }
            })
        }
        createOwnerLifecycleJob(job, v)
    }
}
