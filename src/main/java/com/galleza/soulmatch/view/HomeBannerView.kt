/*
 * Shows a looping, paged banner of BannerContent items sized to the screen width, opens an item's
 * jump URL when it is tapped, and sends show and click tracking events. The base banner view
 * drives the flow by calling createAdapter, createViewPager and createIndicator, then reporting
 * page changes and taps through onPageSelected and onItemClick. The caller-set type field chooses
 * which tracking event classes are sent, by comparing it with strings decoded at runtime by
 * decryptString.
 */
package com.galleza.soulmatch.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.LoopBannerAdapter
import com.galleza.soulmatch.HomeBannerAdapter
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.StringCipher
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.bean.BannerContent
import com.quavatro.ingkee.base.ui.banner.BaseBannerView
import com.quavatro.ingkee.base.ui.view.SlidingIndicator
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerDyClick
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerDyShow
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerInfoClick
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerInfoShow

class HomeBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseBannerView<BannerContent>(context, attrs) {

    /**
     * Compared with decoded strings in trackShow and trackClick; a value that matches none of the
     * branches sends no event.
     */
    var type: String = ""
    /**
     * Width-to-height ratio of the banner; getReallyHeight divides the usable width by it, so it
     * must be positive.
     */
    var ratio: Float = 4.31f

    override fun getLayoutId(): Int {
        return R.layout.home_head_banner
    }

    private val reallyWidth: Int
        get() {
            val screenWidth = resources.displayMetrics.widthPixels
            // Screen width less 30dp of side margin; both the adapter and the height use this
            // width.
            return screenWidth - ScreenUtils.dpToPx(30)
        }

    public override fun getReallyHeight(): Int {
        // Truncates toward zero; for example, if the width is 990px, then 990 / 4.31 ≈ 229.7 gives
        // 229px.
        return (reallyWidth / ratio).toInt()
    }

    override fun createAdapter(): LoopBannerAdapter<BannerContent> {
        // Casts context to Activity, so the view must be inflated from an Activity context or this
        // throws ClassCastException.
        return HomeBannerAdapter(context as Activity, reallyWidth, getReallyHeight())
    }

    override fun onItemClick(view: View, position: Int) {
        // Skips taps on positions whose item is null.
        if (adapter.items.get(position) == null) return
        val linkUrl: String? =
            adapter.items.get(position)?.jmp_url
        // Items without a usable jump URL ignore taps and send no click event.
        if (linkUrl == null || linkUrl.isBlank()) return
        // Needs a FragmentActivity context; the link is opened before the click is tracked.
        RouterComponent.openLink(
            context as FragmentActivity, adapter.items.get(
                position
            ).jmp_url, false
        )
        trackClick((adapter.items.get(position)).id)
    }

    /**
     * 埋点数据上报
     */
    private fun trackShow(id: Int) {
        when (this.type) {
            // Each branch matches type against a decoded string; the first argument sets how many
            // decoded chars are kept.
            decryptString(
                TextUtils.lastIndexOf("", '0', 0) + 7,
                intArrayOf(692466498, 2096179078, -1981756385, -398988316)
            ).intern() -> {
                // this banner type is not tracked
            }

            decryptString(
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 4,
                intArrayOf(-223332981, -64569808)
            ).intern() -> {
                // Builds a show event from the logged-in uid and the banner id, then hands it to
                // the shared tracker.
                val trackBannerInfoShow = TrackBannerInfoShow()
                trackBannerInfoShow.uid = UserManager.getInstance().getLoginUid().toString()
                    .toString()
                trackBannerInfoShow.eve_id = id.toString().toString()
                Trackers.getInstance().sendTrackData(trackBannerInfoShow)
            }

            decryptString(
                ViewConfiguration.getScrollFriction().compareTo(0.0f) + 1,
                intArrayOf(-1037193734, -1299197604)
            ).intern() -> {
                val trackBannerDyShow = TrackBannerDyShow()
                trackBannerDyShow.uid = UserManager.getInstance().getLoginUid().toString()
                    .toString()
                trackBannerDyShow.eve_id = id.toString().toString()
                Trackers.getInstance().sendTrackData(trackBannerDyShow)
            }
        }
    }

    private fun trackClick(id: Int) {
        when (this.type) {
            // This branch matches the same decoded string as the first branch of trackShow, so
            // that type is left untracked on click as well.
            decryptString(
                7 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                intArrayOf(692466498, 2096179078, -1981756385, -398988316)
            ).intern() -> {
                // this banner type is not tracked
            }

            decryptString(
                Color.argb(0, 0, 0, 0) + 2,
                intArrayOf(-1037193734, -1299197604)
            ).intern() -> {
                val trackBannerDyClick = TrackBannerDyClick()
                trackBannerDyClick.uid = UserManager.getInstance().getLoginUid().toString()
                    .toString()
                trackBannerDyClick.eve_id = id.toString().toString()
                Trackers.getInstance().sendTrackData(trackBannerDyClick)
            }

            decryptString(
                PhoneNumberUtils.toaFromString("") - 125,
                intArrayOf(-223332981, -64569808)
            ).intern() -> {
                val trackBannerInfoClick = TrackBannerInfoClick()
                trackBannerInfoClick.uid = UserManager.getInstance().getLoginUid().toString()
                    .toString()
                trackBannerInfoClick.eve_id = id.toString().toString()
                Trackers.getInstance().sendTrackData(trackBannerInfoClick)
            }
        }
    }

    override fun createViewPager(): InkeViewPager {
        return findViewById(R.id.view_pager)
    }

    override fun createIndicator(): SlidingIndicator {
        return findViewById(R.id.gallery_indicator)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        try {
            // getRealPosition maps the looping pager position back to an index in items; any
            // failure here is caught, so tracking cannot break paging.
            trackShow(adapter.items.get(adapter.getRealPosition(position)).id)
        } catch (e: Exception) {
        }
    }

    override fun setData(dataList: List<BannerContent>?) {
        // A null or empty list hides the banner and skips the base setData entirely.
        if (dataList == null || dataList.isEmpty()) {
            setVisibility(View.GONE)
            return
        }
        super.setData(dataList)
    }

    /**
     * Replaces the banner data with an empty list, which hides the view.
     */
    fun clearData() {
        // Guards against being called before the base view has created its adapter.
        if (adapter == null) return
        // Goes through setData's empty-list path, which sets the view to GONE.
        setData(ArrayList())
    }

    companion object {
        // cipher key (placeholder)
        private val STRING_KEY = IntArray(18)

        /**
         * Decodes an encrypted string constant and returns its first [length] chars.
         */
        private fun decryptString(length: Int, encoded: IntArray): String {
            // Works on two ints at a time, splitting each into its high and low 16-bit halves, so
            // one pass yields four chars.
            val block = CharArray(4)
            // Two chars per int; for example, four ints give eight chars, and length must not
            // exceed this or String throws.
            val result = CharArray(encoded.size shl 1)
            // Copies the key so that StringCipher.transform never receives the shared companion
            // array itself.
            val key = STRING_KEY.clone()
            var index = 0
            // Expects an even number of ints, because each pass reads index + 1.
            while (index < encoded.size) {
                block[0] = (encoded[index] shr 16).toChar()
                block[1] = encoded[index].toChar()
                block[2] = (encoded[index + 1] shr 16).toChar()
                block[3] = encoded[index + 1].toChar()
                StringCipher.transform(block, key, false)
                val offset = index shl 1
                result[offset] = block[0]
                result[offset + 1] = block[1]
                result[offset + 2] = block[2]
                result[offset + 3] = block[3]
                index += 2
            }
            return String(result, 0, length)
        }
    }
}
