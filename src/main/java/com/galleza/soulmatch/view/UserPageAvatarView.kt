/*
 * Full-screen viewer for a user's avatar images: setData fills a ViewPager of zoomable Fresco
 * views and opens it on the requested page. A single tap on an image or a click on the back button
 * calls notifyDismiss, which tells the presenter to dismiss and then runs dismissCallback. A long
 * press opens a bottom menu with one save item. Choosing it copies the current image to a cache
 * PNG, loading the bitmap first if no non-empty copy is cached, and then reports it to the
 * gallery. setPresent must run before any dismiss path, because the presenter field is lateinit.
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
import androidx.constraintlayout.widget.Guideline
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.BasePagerAdapter
import com.galleza.soulmatch.FileUtils
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.PhotoContract
import com.galleza.soulmatch.PhotoPresenter
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.notifyGallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.FileOutputStream

/**
 * 用户详情页面大头像浏览组件
 */
class UserPageAvatarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PhotoContract.View2 {

    /**
     * Property initializers and init blocks run in source order, so the layout must be inflated
     * here, before viewPager below looks up avatar_view_pager.
     */
    init {
        inflate(context, R.layout.view_user_page_avatar, this)
    }

    private val viewPager : ViewPager = findViewById(R.id.avatar_view_pager)
    private val adapter = AvatarPagerAdapter()

    init {
        viewPager.adapter = adapter
    }

    /**
     * Swaps in the new list, refreshes the pager, then jumps to showWhich; it also wires the back
     * button and the title guideline, so each call sets these again.
     */
    override fun setData(imgList: List<PhotoContract.ImageMediaItem>, showWhich: Int) {
        adapter.images = imgList
        adapter.notifyDataSetChanged()
        viewPager.currentItem = showWhich

        val backView: ImageView = findViewById(R.id.avatar_view_back)
        enableAccessibilityClick(backView)
        backView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Clicks that ImageUtil.isDoubleClick reports for this view are dropped before
                // anything else happens.
                if (ImageUtil.isDoubleClick(v)) return
                GlobalScope.launch(Dispatchers.Main) {
                    notifyDismiss()
                }.createOwnerLifecycleJob(v)
            }
        })
        val guideline: Guideline = findViewById(R.id.title_guideline)
        // Moves the title guideline down by the status bar height, or leaves it at 0 when the
        // system dimension is missing.
        guideline.setGuidelineBegin(getStatusBarHeight())
    }
    
    /**
     * Reads the platform's "status_bar_height" dimen by name; getIdentifier returns 0 when it is
     * not found, so 0 is returned then.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android")
        if (resourceId > 0){
            return resources.getDimensionPixelOffset(resourceId)
        }
        return 0
    }

    /**
     * Used as the tap listener of every page, so a long press opens the save menu and a confirmed
     * single tap closes the viewer.
     */
    private inner class AvatarDoubleTapListener(zoomView: ZoomableDraweeView) : DoubleTapGestureListener(zoomView) {
        override fun onLongPress(e: MotionEvent) {
            showSaveMenu()
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            notifyDismiss()
            return true
        }
    }

    private fun showSaveMenu() {
        val items: MutableList<String> = ArrayList()
        items.add("保存图片")
        IkBottomSheetDialog.MenuBuilder(context)
                .setItems(items, SaveImageListener(this))
                .setNegativeButton("取消", null)
                .create()
                .show()
    }

    /**
     * Builds a fresh ZoomableDraweeView for each page and removes it again on destroy; the page
     * view is itself the item object, which isViewFromObject compares by identity.
     */
    private inner class AvatarPagerAdapter : BasePagerAdapter() {
        var images: List<PhotoContract.ImageMediaItem>? = null

        override fun createItem(container: ViewGroup, position: Int): Any {
            val view = ZoomableDraweeView(container.context)
            view.setIsLongpressEnabled(true)
            view.setTapListener(AvatarDoubleTapListener(view))

            // Each page loads the key of its item, while saving builds the cache file name from
            // the value.
            view.controller = Fresco.newDraweeControllerBuilder()
                    .setUri(images!![position].key)
                    .build()

            container.addView(view)
            return view
        }

        override fun getItemCount(): Int {
            // An unset list counts as zero pages.
            if (images != null) return images?.size!!
            return 0
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    companion object {
        /**
         * Kept as a nested class that is given its owner view explicitly, and reads that view's
         * pager and adapter when an item is picked.
         */
        private class SaveImageListener(private val owner: UserPageAvatarView) : IkBottomSheetDialog.MenuClickListener {
            override fun onItemClick(dialog: DialogInterface, which: Int) {

                val position = owner.viewPager.getCurrentItem()
                val url = owner.adapter.images!![position].value
                // The cache name wraps the image value, so a value "abc" gives "image_abc.png".
                val file = FileUtils.getCacheFile(owner.context, "image_" + url + ".png", false)
                AppLog.debug("MessageActionDialog.saveImageLocal():${file.absolutePath}")
                // A cached copy that already has content is reported to the gallery without
                // fetching the bitmap again.
                if (file.exists() && file.length() > 0) {
                    dialog.dismiss()
                    notifyGallery(owner.context, file.absolutePath)
                    ToastHelper.showDelayed("保存图片成功")
                    return
                }


                // Loads the image by its key; a null or recycled bitmap ends with a failure toast
                // and no file is written.
                ImageUtil.fetchBitmap(0, owner.adapter.images!![position].key, 0, 0) { _, bitmap : Bitmap? ->
                    if (bitmap == null || bitmap.isRecycled) {
                        ToastHelper.showDelayed("保存图片失败")
                        return@fetchBitmap
                    }
                    try {
                        // Writes the bitmap as a PNG at quality 100, and use closes the stream
                        // even when compress throws.
                        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        if (file.exists() && file.length() > 0) {
                            notifyGallery(owner.context, file.absolutePath)
                            ToastHelper.showDelayed("保存图片成功")
                        } else {
                            ToastHelper.showDelayed("保存图片失败")
                        }
                    } catch (e: Exception) {
                        AppLog.debug("MessageActionDialog.saveImageLocal() failed:${e.message}")
                        // On an exception the partly written file is deleted, so a later save does
                        // not take it for a finished copy.
                        file.delete()
                        ToastHelper.showDelayed("保存图片失败")
                    }
                }
                // The menu closes at once, without waiting for the bitmap callback to report its
                // result.
                dialog.dismiss()

            }

        }
    }

    /**
     * Must be set through setPresent before notifyDismiss runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresent: PhotoPresenter
    override fun setPresent(present: PhotoPresenter) {
        this.mPresent = present
    }

    /**
     * The presenter is told to dismiss first, then the optional callback, if set, is invoked.
     */
    private fun notifyDismiss() {
        mPresent.dismiss()

        dismissCallback?.invoke()
    }

    /**
     * @property 关闭回调
     */
    var dismissCallback : (() -> Unit)? = null
}
