/*
 * Click handler that drops clicks flagged by ImageUtil.isDoubleClick. On the main dispatcher, it
 * shows the dialog's album selector for the given AlbumState, then performs a click on the album
 * select layout. The launched job is passed with the view to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlbumButtonClickListener(
    val layout: FrameLayout,
    val dialog: MediaPickDialog,
    val view: View,
    val listener: AlbumState
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            dialog.albumSelector().showAlbum(listener)
            layout.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout).performClick()
        }.createOwnerLifecycleJob(view)
    }
}
