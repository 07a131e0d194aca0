package com.galleza.soulmatch

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.galleza.soulmatch.bean.BannerContent
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Pages of the home banner (HomeBannerView): one rounded picture per BannerContent, sized to the
 * banner's width and height.
 */
class HomeBannerAdapter(activity: Activity, width: Int, height: Int) :
    LoopBannerAdapter<BannerContent>(width, height) {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    override fun createItemViewHolder(): ItemViewHolder<BannerContent> =
        BannerHolder(inflater, startIndex, pageSize)

    private class BannerHolder(inflater: LayoutInflater, width: Int, height: Int) :
        ItemViewHolder<BannerContent>(inflater, width, height) {

        override fun getLayoutResId(): Int = R.layout.item_home_banner

        override fun bind(data: BannerContent, position: Int) {
            val picView = rootView?.findViewById<SimpleDraweeView>(R.id.home_banner_pic) ?: return
            // The pager gives no layout params to the page, so the size hints set them.
            rootView.layoutParams = FrameLayout.LayoutParams(widthHint, heightHint)
            val pic = data.pic
            if (pic.isNullOrBlank()) {
                picView.visibility = View.INVISIBLE
            } else {
                picView.visibility = View.VISIBLE
                picView.setImageURI(pic)
            }
        }
    }
}
