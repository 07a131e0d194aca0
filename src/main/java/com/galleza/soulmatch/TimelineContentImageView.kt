/*
 * Shows a full-screen pager of zoomable images, each loaded with Fresco from its item's key.
 * setData fills the adapter and picks the starting page, and setPresent supplies a presenter that
 * handles closing. A single tap on an image or a click on the back button calls close. close goes
 * to the presenter when one is set and otherwise finishes the hosting Activity. On detach the view
 * unregisters itself and closes the presenter.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import kotlinx.android.synthetic.main.view_timeline_conten_image.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineContentImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnAttachStateChangeListener {

    private var presentListener: PhotoContentPresenter? = null
    private val pager: ViewPager
    private val adapter: ImagePagerAdapter

    init {
        View.inflate(context, R.layout.view_timeline_conten_image, this)
        // Keeps the back button below the status bar
        (image_back.layoutParams as ViewGroup.MarginLayoutParams)
                .topMargin = getStatusBarHeight()
        image_back.enableAccessibilityClick()
        image_back.setOnClickListener(ClickListener())
        pager = image_viewpager
        adapter = ImagePagerAdapter()
        pager.adapter = adapter
        addOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {
        AppLog.debug(formatLogMessage("onViewAttachedToWindow()"))
    }

    /**
     * The listener is registered once, in init, so after this removal a reattached view no longer
     * logs or closes the presenter.
     */
    override fun onViewDetachedFromWindow(v: View) {
        AppLog.debug(formatLogMessage("onViewDetachedFromWindow()"))
        removeOnAttachStateChangeListener(this)
        presentListener?.close()
    }


    /**
     * notifyDataSetChanged runs before currentItem is set, so the pager already knows the new page
     * count when it moves to showWhich.
     */
    fun setData(imgList: List<PhotoContract.ImageMediaItem>, showWhich: Int) {
        adapter.updateImages(imgList)
        adapter.notifyDataSetChanged()
        pager.currentItem = showWhich
    }

    fun setPresent(present: PhotoContentPresenter) {
        presentListener = present
    }

    /**
     * Without a presenter the context is cast to Activity, so in that case this view must be
     * inflated with an Activity context.
     */
    private fun close() {
        if (presentListener != null) {
            presentListener?.close()
        } else {
            (context as Activity).finish()
        }
    }

    inner class ImagePagerAdapter : BasePagerAdapter() {

        private var images: List<PhotoContract.ImageMediaItem> = emptyList()

        fun updateImages(list: List<PhotoContract.ImageMediaItem>) {
            images = list
        }

        /**
         * Each page gets a new ZoomableDraweeView that is added to the container and returned as
         * the page key. destroyItem removes that same view, and isViewFromObject matches it by
         * identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ZoomableDraweeView(container.context)
            view.setIsLongpressEnabled(true)
            view.setTapListener(TapListener(view))

            val controller = Fresco.newDraweeControllerBuilder()
            // position stays below images.size, which getCount reports; for example, three images
            // give pages 0 to 2.
            view.controller = controller.setUri(images[position].key).build()
            view.hierarchy.setPlaceholderImage(R.mipmap.ic_post_cover, ScalingUtils.ScaleType.FIT_CENTER)
            // A zero fade duration shows the loaded image at once instead of fading it in over the
            // placeholder.
            view.hierarchy.setFadeDuration(0)
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    inner class TapListener(zoomView: ZoomableDraweeView) : DoubleTapGestureListener(zoomView) {
        /**
         * The base listener still handles double taps for zooming; only a confirmed single tap
         * closes the viewer.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            close()
            return true
        }
    }

    // Ignores repeated clicks; the close job is tied to the clicked view
    inner class ClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            // close may touch views or finish the Activity, so it is launched on Dispatchers.Main.
            val job = GlobalScope.launch(Dispatchers.Main) {
                close()
            }
            createOwnerLifecycleJob(job, view)
        }
    }
}
