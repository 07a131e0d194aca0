/*
 * Hides the album selection panel and resets the arrow icon on click, dropping double clicks; the
 * updates run on the main dispatcher and the job goes to createOwnerLifecycleJob with the clicked
 * view.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AlbumSelectHideClickListener(
    private val layout: FrameLayout
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            val selectLayout = layout.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout)
            // INVISIBLE keeps the panel's layout space, unlike GONE.
            selectLayout.visibility = View.INVISIBLE
            layout.findViewById<ImageView>(R.id.mediaPickArrow).setImageResource(R.drawable.selector_media_pick_arrow)
        }.createOwnerLifecycleJob(view)
    }
}
