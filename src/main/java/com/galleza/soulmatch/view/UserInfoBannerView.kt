/*
 * Shows a user's photos as a square, looping banner whose page size follows the screen width.
 * BaseBannerView drives the pager and indicator; this subclass supplies the layout, views, sizing
 * and a PhotoAdapter. PhotoAdapter creates PhotoPageHolder pages, which size their image view and
 * load each photo's URL. An empty photo list hides the banner, and tapping a photo opens
 * UserPhotoContentActivity on the full list.
 */
package com.galleza.soulmatch.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.galleza.soulmatch.LoopBannerAdapter
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserPhotoContentActivity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.setImage
import com.quavatro.ingkee.base.ui.banner.BaseBannerView
import com.quavatro.ingkee.base.ui.view.SlidingIndicator
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class UserInfoBannerView : BaseBannerView<UserPhotoEntity> {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs)


    var type: String = ""

    /**
     * Height mirrors width, so a 1080-pixel-wide screen gives 1080 by 1080 pages.
     */
    override fun getReallyHeight(): Int {
        return getReallyWidth()
    }

    private fun getReallyWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    override fun createAdapter(): LoopBannerAdapter<UserPhotoEntity> {
        // The context is cast to Activity, so this view must be created with an Activity context.
        return PhotoAdapter(context as Activity, getReallyWidth(), getReallyHeight())
    }

    /**
     * An empty list hides the whole banner and skips the base setup; a non-empty list is passed on
     * without changing visibility here.
     */
    override fun setData(dataList: MutableList<UserPhotoEntity>) {
        if (dataList.isEmpty()) {
            visibility = View.GONE
            return
        }
        super.setData(dataList)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        try {
            this.adapter.getRealPosition(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Entries that are null or have a blank URL are ignored; otherwise the viewer gets the whole
     * item list with i as the starting index.
     */
    override fun onItemClick(view: View, i: Int) {
        if (adapter.items[i] == null) {
            return
        }
        val realUrl = adapter.items[i]!!.url
        if (realUrl.isBlank()) {
            return
        }

        UserPhotoContentActivity.Launcher(
            context,
            adapter.items,
            i
        ).start()
    }

    override fun createViewPager(): InkeViewPager = findViewById(R.id.view_pager)

    override fun createIndicator(): SlidingIndicator = findViewById(R.id.gallery_indicator)

    override fun getLayoutId(): Int {
        return R.layout.user_info_head_banner
    }

    inner class PhotoAdapter constructor(
        context: Activity,
        width: Int,
        height: Int
    ) :
        LoopBannerAdapter<UserPhotoEntity>(width, height) {

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun createItemViewHolder(): LoopBannerAdapter.ItemViewHolder<UserPhotoEntity> {
            // The adapter's startIndex and pageSize fill the holder's width and height parameters.
            return PhotoPageHolder(inflater, startIndex, pageSize)
        }

        private inner class PhotoPageHolder(
            inflater: LayoutInflater,
            private val width: Int,
            private val height: Int,
        ) : LoopBannerAdapter.ItemViewHolder<UserPhotoEntity>(
            inflater,
            width,
            height
        ) {

            private var photoView: SafetySimpleDraweeView? = null

            private fun applyLayoutSize(width: Int, height: Int) {
                // Non-positive sizes fall back to MATCH_PARENT, e.g. width 0 becomes MATCH_PARENT
                // while height 600 stays 600.
                val normalizedWidth = if (width <= 0) ViewGroup.LayoutParams.MATCH_PARENT else width
                val normalizedHeight = if (height <= 0) ViewGroup.LayoutParams.MATCH_PARENT else height

                // Nothing happens until photoView has been found, so the call from init has no
                // effect and onViewCreated repeats it.
                photoView?.apply {
                    // Existing layout params are reused and only their size changes; reassigning
                    // them makes the view use the new size.
                    val params = layoutParams as RelativeLayout.LayoutParams
                        ?: RelativeLayout.LayoutParams(
                            normalizedWidth,
                            normalizedHeight
                        )
                    params.width = normalizedWidth
                    params.height = normalizedHeight
                    layoutParams = params
                }
            }

            init {
                applyLayoutSize(width, height)
            }

            override fun getLayoutResId(): Int {
                return R.layout.user_info_header_banner_item
            }

            override fun onViewCreated(pagerView: View) {
                rootView?.apply {
                    photoView = findViewById(R.id.photo_show)
                    applyLayoutSize(this@PhotoPageHolder.width, this@PhotoPageHolder.height)
                }
            }

            override fun bind(data: UserPhotoEntity, i: Int) {
                // The first item is loaded through setImage with its pos value, while the others
                // use the size hints before setImageURI loads the URL.
                if (i == 0) {
                    photoView?.apply {
                        setImage(data.url, data.pos, false, 0f)
                    }
                } else {
                    photoView?.apply {
                        setAdjustSize(
                            widthHint,
                            heightHint
                        )
                    }?.setImageURI(data.url)
                }
            }
        }
    }
}
