/*
 * Runs a click handler that is skipped on a double click. It launches on the main thread, stops
 * the profile's voice signature, and then shows a media picker that it stores on the fragment. The
 * selected media go into a post dialog whose callback dismisses that stored picker.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.util.AbsMediaBean
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.view.VoiceSignatureView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Stops the voice signature and opens the media picker; picked media is handed to a [TimelinePostDialog].
 */
class UserInfoFragmentMediaPickClickListener(
        private val fragment: UserInfoFragment
) : View.OnClickListener {

    override fun onClick(view: View) = if (ImageUtil.isDoubleClick(view)) Unit else GlobalScope.launch(Dispatchers.Main) {
        // requireView() throws if the fragment has no view yet, and the !! throws if the layout
        // lacks this id.
        fragment.requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature)!!.stopIfPlaying()
        fragment.activity?.let { activity ->
            fragment.mediaPickDialog = MediaPickDialog(activity,
                    onSelected = { mediaList: List<AbsMediaBean>, type: MediaType ->
                        fragment.activity?.let {
                            TimelinePostDialog(it, object : DialogCallback {
                                override fun onStateChanged(flag: Int) {
                                    // Any state change, whatever its flag, dismisses the picker
                                    // read back from the fragment.
                                    fragment.mediaPickDialog?.dismiss()
                                }
                            }).apply { addMedia(mediaList, type) }.show()
                        }
                    }
            )
            fragment.mediaPickDialog?.show()
        }
    }.createOwnerLifecycleJob(view).let { }
}
