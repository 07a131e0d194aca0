/*
 * Builds one pager page per image of the post in the connected holder, loading each page's image
 * from its position. Tapping a page asks the holder's activity to open that image on the main
 * thread. Each page object is its own view: instantiateItem returns the view, isViewFromObject
 * compares by equality, and destroyItem casts the object back to a view to remove it.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ImagePagerAdapter(private val connected: TimelinePostActivity.PostImagesHolder) : BasePagerAdapter() {
    override fun isViewFromObject(view: View, data: Any): Boolean {
        return view == data
    }

    override fun getCount(): Int {
        // With no data the pager has no pages, so instantiateItem, which calls getData()
        // unchecked, is only reached once data is set. For example, three images give positions 0
        // to 2.
        return if (connected.data != null) connected.getData().images.size else 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, data: Any) {
        container.removeView(data as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        // Inflating without attaching makes the returned view the page itself rather than the
        // container, so it is added explicitly below.
        val view = inflater.inflate(R.layout.timeline_item_image_view, container, false)
        view.findViewById<SafetySimpleDraweeView>(R.id.timeline_images_view)
            .setImageURI(connected.getData().getValue(position))
        view.enableAccessibilityClick()
        // opens the image on the main thread, ignoring repeated fast clicks
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ImageUtil.isDoubleClick(v)) return
                val job = GlobalScope.launch(Dispatchers.Main) {
                    connected.activity.openImage(connected.getData(), position)
                }
                createOwnerLifecycleJob(job, v)
            }
        })
        container.addView(view)
        return view
    }
}
