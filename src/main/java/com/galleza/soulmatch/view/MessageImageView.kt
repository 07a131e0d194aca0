/*
 * A full-screen viewer that pages through message images with zoomable pages and lets the user
 * save the shown image to the gallery. The host passes the list and start index through setData,
 * and must call setPresent before any single tap, because a confirmed tap calls the presenter's
 * onBackPressed. The "more" icon and a long press on a page both open the same bottom-sheet menu.
 * Its listener then reuses a cached PNG named from the item's value, or fetches the bitmap, writes
 * it as a PNG and tells the gallery.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.FileUtils
import com.galleza.soulmatch.notifyGallery
import com.galleza.soulmatch.PhotoContract
import com.galleza.soulmatch.PhotoPresenter
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), PhotoContract.View2 {

    /**
     * Being lateinit, reading this before setPresent throws, so a single tap on a page before then
     * would crash.
     */
    private lateinit var mPresent: PhotoPresenter
    private val viewPager: ViewPager
    private val adapter = ImagePagerAdapter()

    init {
        View.inflate(context, R.layout.view_message_image, this)
        findViewById<ImageView>(R.id.message_image_more).apply {
            enableAccessibilityClick(this)
            setOnClickListener(ClickListener())
        }
        viewPager = findViewById<InkeViewPager>(R.id.message_image_viewpager).also {
            it.adapter = adapter
        }
    }

    override fun setData(imgList: List<PhotoContract.ImageMediaItem>, showWhich: Int) {
        adapter.items = imgList
        adapter.notifyDataSetChanged()
        // The page is chosen only after notifyDataSetChanged, so the pager already knows the new
        // item count when it moves to showWhich.
        viewPager.currentItem = showWhich
    }

    override fun setPresent(present: PhotoPresenter) {
        this.mPresent = present
    }

    private fun invokePresent() {
        mPresent.onBackPressed()
    }

    private fun showSaveMenu() {
        IkBottomSheetDialog.MenuBuilder(context)
                .setItems(ArrayList<String>().apply {
                    // The menu has a single entry, so SaveImageListener ignores the clicked
                    // position.
                    add("保存图片")
                }, SaveImageListener())
                .setNegativeButton("取消", null)
                .create()
                .show()
    }

    private inner class ImagePagerAdapter : PagerAdapter() {

        var items: List<PhotoContract.ImageMediaItem> = emptyList()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val zoomView = ZoomableDraweeView(container.context)
            zoomView.setIsLongpressEnabled(true)
            zoomView.setTapListener(ZoomTapListener(zoomView))
            val key = items[position].imageUrl
            // Local paths need the file scheme for Fresco
            val uri = if (!key.startsWith("http")) {
                "file://$key"
            } else (key)
            zoomView.controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .build()
            container.addView(zoomView)
            return zoomView
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
         * new list from setData never shows stale images.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }
    }

    private inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) {
                return
            }
            // The menu is shown from a main-thread coroutine handed to createOwnerLifecycleJob
            // together with the clicked view.
            createOwnerLifecycleJob(
                    GlobalScope.launch(Dispatchers.Main) {
                        showSaveMenu()
                    },
                    v)
        }
    }

    private inner class ZoomTapListener(zoomableDraweeView: ZoomableDraweeView) : DoubleTapGestureListener(zoomableDraweeView) {
        override fun onLongPress(e: MotionEvent?) {
            showSaveMenu()
        }

        /**
         * Returning true consumes the tap, which closes the viewer through the presenter.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            invokePresent()
            return true
        }
    }

    private inner class SaveImageListener : IkBottomSheetDialog.MenuClickListener {
        override fun onItemClick(dialog: DialogInterface, position: Int) {
            val currentItem = viewPager.currentItem
            // These checks stop an empty list from being indexed: with count 0, currentItem 0
            // fails the second test.
            if (currentItem < 0) {
                return
            }
            if (currentItem >= (viewPager.adapter?.count ?: 0)) {
                return
            }
            // The item's value names the cache file, so value 1700 maps to image_1700.png. Items
            // sharing a value share a file, and an existing non-empty file is reported as saved
            // without fetching again.
            val timestamp = adapter.items[currentItem].value
            val context = context
            val local = FileUtils.getCacheFile(context, "image_$timestamp.png", false)
            AppLog.debug("MessageActionDialog.saveImageLocal():${local.absolutePath}")
            if (local.exists() && local.length() > 0) {
                dialog.dismiss()
                notifyGallery(context, local.absolutePath)
                ToastHelper.showDelayed("保存图片成功")
                return
            }

            // The save happens inside the fetch callback, after this method has already returned.
            ImageUtil.fetchBitmap(0, adapter.items[currentItem].imageUrl, 0, 0) { _, bitmap ->
                if (bitmap == null || bitmap.isRecycled) {
                    ToastHelper.showDelayed("保存图片失败")
                    return@fetchBitmap
                }
                try {
                    FileOutputStream(local).use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                    // The file is checked again after writing, because compress can leave it empty
                    // without throwing.
                    if (local.exists() && local.length() > 0) {
                        notifyGallery(context, local.absolutePath)
                        ToastHelper.showDelayed("保存图片成功")
                    } else {
                        ToastHelper.showDelayed("保存图片失败")
                    }
                } catch (e: Exception) {
                    // A partly written file is deleted, because a non-empty leftover would later
                    // pass the cache check and be reported as saved.
                    local.delete()
                    ToastHelper.showDelayed("保存图片失败")
                }
            }
            // On the fetch path the dialog closes at once, without waiting for the result.
            dialog.dismiss()
        }
    }
}
