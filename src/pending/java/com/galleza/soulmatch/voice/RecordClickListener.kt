/*
 * Handles the record button: on the main dispatcher it returns at once while the view model holds
 * no data. Then it starts the recorder if RECORD_AUDIO is granted, or otherwise requests that
 * permission with request code 1, and passes the job with the view to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.voice

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.galleza.soulmatch.ActivityPermissions
import com.galleza.soulmatch.ContextPermissions
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecordClickListener(
        private val activity: VoiceCardCreateActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }

        val job = GlobalScope.launch(Dispatchers.Main) {
            if (activity.viewModel.data.value == null) {
                return@launch
            }
            // The constant is matched against the checkSelfPermission result, so the first branch
            // runs only when the permission is granted.
            when (PackageManager.PERMISSION_GRANTED) {
                ContextPermissions.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) -> {
                    activity.startRecorder()
                }
                else -> {
                    val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
                    ActivityPermissions.requestPermissions(activity, permissions, 1)
                }
            }
        }

        createOwnerLifecycleJob(job, v)
    }
}
