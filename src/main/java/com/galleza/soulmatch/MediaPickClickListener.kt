/*
 * Handles a click by opening a media picker on the main thread, unless ImageUtil.isDoubleClick
 * reports the view. When the picker hands back a media list and its type, they go into a new
 * TimelinePostDialog, which is then shown. The picker is kept in the fragment's pickDialog field
 * so that the post dialog's callback can later dismiss it.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaPickClickListener(
    private val fragment: TimelineFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (view != null && ImageUtil.isDoubleClick(view)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            fragment.activity?.run {
                val mediaDialog = MediaPickDialog(this) { mediaList, type ->
                    fragment.activity?.run {
                        val post = TimelinePostDialog(
                            this, object : DialogCallback {
                                override fun onStateChanged(which: Int) {
                                    // Any state change dismisses the picker, whatever the value of
                                    // which.
                                    fragment.pickDialog?.dismiss()
                                }
                            }
                        )
                        post.addMedia(mediaList, type)
                        post.show()
                    }
                }
                fragment.pickDialog = mediaDialog
                fragment.pickDialog?.show()
            }
        }.createOwnerLifecycleJob(view!!)
    }

}
