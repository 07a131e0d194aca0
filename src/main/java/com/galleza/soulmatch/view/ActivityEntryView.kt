/*
 * Shows a looping carousel of 72dp activity banners and hides the ones the user has closed,
 * keeping those closed ids in preferences. bind() registers the view as a lifecycle observer and
 * observes BannerViewModel.bannerData. It then asks for data, passing 9 when entryFlag is set and
 * 8 otherwise. Each emitted list goes through setData, which filters out closed banners, hides the
 * whole view when none remain, and returns to page 0. onPageSelected shows the close button only
 * for closable banners, and closing a banner records its id and runs setData again. Auto-scrolling
 * follows the activity, starting on resume and stopping on pause.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.LoopBannerAdapter
import com.galleza.soulmatch.LoopBannerAdapter.ItemViewHolder
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.PreferenceHelper
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.WebDialogDecoration
import com.galleza.soulmatch.WebpPlayer
import com.galleza.soulmatch.bean.BannerContent
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.viewCoroutineScope
import com.galleza.soulmatch.viewmodel.BannerViewModel
import com.quavatro.ingkee.base.ui.banner.BaseBannerView
import com.quavatro.ingkee.base.ui.view.SlidingIndicator
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackActivityBannerClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ActivityEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseBannerView<BannerContent>(context, attrs), LifecycleObserver {

    /**
     * Set by bind; it picks the load argument and is sent as enter_path "1" or "0" in click
     * tracking.
     */
    private var entryFlag: Boolean = false
    // Remembers the ids of banners the user has closed
    private val closedCache = PreferenceHelper("activity_closed")
    private var viewModel: BannerViewModel? = null
    /**
     * Each webp item that is bound replaces this player.
     */
    private var webpPlayer: WebpPlayer? = null

    /**
     * Called on every item click, before the delayed click handling runs.
     */
    private var onChange: OnBannerChangeListener? = null

    override fun createViewPager(): InkeViewPager = findViewById(R.id.view_pager)

    override fun createIndicator(): SlidingIndicator = findViewById(R.id.gallery_indicator)

    override fun initViews() {
        super.initViews()

        val deleteView = findViewById<ImageView>(R.id.ivDelete)
        enableAccessibilityClick(deleteView)
        // onPageSelected switches this button between VISIBLE and GONE for each page.
        deleteView.setOnClickListener(CloseClickListener())

    }

    private inner class CloseClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            // A tap that ImageUtil.isDoubleClick reports as repeated is ignored.
            if (!ImageUtil.isDoubleClick(v)) {
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // Reads the banner under the pager's current position; a null item means
                    // nothing is closed.
                    val bannerContent = adapter.getItem(viewPager.currentItem)
                    if (bannerContent != null) {
                        // The auto-loop is stopped before the data is replaced.
                        stopLoop2()
                        // Stores the banner's id under its id string; setData drops any banner
                        // whose stored value equals its id, so banner 42 is removed once key "42"
                        // holds 42.
                        closedCache.putValue(bannerContent.id.toString(), false, bannerContent.id)
                        val list = adapter.items

                        // The adapter's current items are filtered again, which removes the banner
                        // just closed; if it was the last one, the view turns GONE.
                        setData(list)
                    }
                }
                job.createOwnerLifecycleJob(v)

            }
        }

    }

    /**
     * Matches the 72dp square item size used in createAdapter.
     */
    override fun getReallyHeight(): Int {
        return 72.dpToPxInt()
    }

    override fun createAdapter(): LoopBannerAdapter<BannerContent> {
        val width = 72.dpToPxInt()
        val height = 72.dpToPxInt()
        return BannerAdapter(width, height)
    }

    inner class BannerAdapter(private val width: Int, private val height: Int)
        : LoopBannerAdapter<BannerContent>(width, height) {

        override fun createItemViewHolder(): ItemViewHolder<BannerContent> = BannerItemHolder(width, height)

        override fun getLoopMultiplier(): Int = 10

    }

    inner class BannerItemHolder(private val itemWidth: Int, private val itemHeight: Int) : ItemViewHolder<BannerContent>(inflater, itemWidth, itemHeight) {
        override fun getLayoutResId(): Int {
            return R.layout.item_activity_entry
        }

        override fun bind(data: BannerContent, position: Int) {
            rootView?.findViewById<SafetySimpleDraweeView>(R.id.ivActivityEntry)?.let {
                val pic = data.pic
                if (!pic.isNullOrEmpty()) {
                    if (pic.endsWith("webp")) {
                        // Inside also, "it" is the WebpPlayer, so the attach listener starts and
                        // stops playback rather than the drawee view; animation runs only while
                        // the item root is attached.
                        webpPlayer = WebpPlayer(it, pic, false).also {
                            rootView.addOnAttachStateChangeListener(
                                    object : View.OnAttachStateChangeListener {
                                        override fun onViewAttachedToWindow(v: View?) {
                                            it.start()
                                        }

                                        override fun onViewDetachedFromWindow(v: View?) {
                                            it.stop()
                                        }

                                    }
                            )
                        }
                    } else {
                        // Pictures that are not webp load as a plain URI; a null or empty pic
                        // leaves the view as it was.
                        it.setImageURI(data.pic)
                    }
                }
            }
        }
    }

    override fun setData(dataList: List<BannerContent>?) {
        // Keeps banners whose stored value differs from their id; a null list gives null, which
        // hides the view.
        val data = dataList?.filter { bannerContent ->
            closedCache.getValue(bannerContent.id.toString(), 0) != bannerContent.id
        }
        if (data.isNullOrEmpty()) {
            setVisibility(GONE)
            return
        } else {
            setVisibility(VISIBLE)
        }

        // The position is read before super.setData replaces the items.
        val position = viewPager.currentItem
        super.setData(data)
        // When the pager already sits at 0, setting 0 again would not change the page, so
        // onPageSelected(0) is called directly to refresh the close button for the new first
        // banner.
        if (position == 0) {
            onPageSelected(0)
        } else {
            viewPager.currentItem = 0
        }

    }

    override fun onPageSelected(position: Int) {
        val bannerContent = adapter.getItem(position)
        val deleteView = findViewById<ImageView>(R.id.ivDelete)
        // Only enableClose == 1 shows the button; a null item or any other value hides it.
        if (null != bannerContent && bannerContent.enableClose == 1) {
            deleteView.visibility = VISIBLE
        } else {
            deleteView.visibility = GONE
        }
        super.onPageSelected(position)
    }


    override fun onItemClick(v: View?, position: Int) {
        onChange?.onBannerChanged()
        // The click runs 100ms later in the view's coroutine scope, after the listener has been
        // told.
        viewCoroutineScope.launch {
            delay(100)
            handleItemClick(position)
        }
    }

    private fun handleItemClick(position: Int) {
        // Indexes items directly, so position must fall inside the list.
        val bannerContent = adapter.items[position]
        val jmpUrl = bannerContent?.jmp_url

        // A missing banner or a blank jump URL returns before any tracking is sent.
        if (bannerContent == null || jmpUrl.isNullOrBlank()) {
            return
        }
        val trackActivityBannerClick = TrackActivityBannerClick().apply {
            uid = UserManager.ins().loginUid.toString()
            eve_id = bannerContent.id.toString()
            enter_path = if (entryFlag) "1" else "0"
        }
        Trackers.getInstance().sendTrackData(trackActivityBannerClick)

        val router = RouterComponent
        val uri = router.parseUri(jmpUrl)
        // A jump URL with pname=web opens the url query parameter in an in-app web dialog; a blank
        // url does nothing.
        if ("web" == uri.getQueryParameter("pname")) {
            val web = uri.getQueryParameter("url") ?: ""
            if (web.isBlank()) return
            val from = uri.getQueryParameter("from") ?: ""
            val params = WebKitParam(web, true)
                .apply {
                    if (!url.contains("from=") && from.isNotBlank()) {
                        url = "$url&from=${from}"
                    }
                }
            // The cast throws unless the view's context is a FragmentActivity.
            SoulmatchWebViewDialog(context as FragmentActivity, object : WebDialogDecoration {
                override fun getItemKind(): Int {
                    // On a screen 2000px tall at density 3, this gives 2000 - 489 = 1511.
                    return DisplayUtil.getScreenHeight(this@ActivityEntryView.context) - 163.dpToPxInt()
                }

                override fun getDisplayName(): String = bannerContent.name ?: ""

                override fun getSubtitle(): String {
                    return params.url
                }
            }).show()

        } else {
            // Any other link goes to RouterComponent.openLink.
            router.openLink(context as FragmentActivity, jmpUrl, false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_actvity_entry
    }

    /**
     * Wires the lifecycle observer and the LiveData observer to the activity, then requests banner
     * data; results arrive through setData.
     */
    fun bind(activity: FragmentActivity, entryFlag: Boolean, onChange: OnBannerChangeListener?) {
        this.entryFlag = entryFlag
        activity.lifecycle.addObserver(this)
        val vm = ViewModelProvider(activity)
                .get(BannerViewModel::class.java)
        vm.bannerData.observe(activity, Observer { setData(it) })

        vm.loadBannerData(if (entryFlag) 9 else 8)
        this.viewModel = vm
        this.onChange = onChange
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onViewResume() {
        // The loop starts only with more than one item; a null adapter counts as 0.
        if ((adapter?.count ?: 0) > 1) {
            startLoop2()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onViewPause() {
        stopLoop2()
    }

    interface OnBannerChangeListener {
        fun onBannerChanged()
    }
}
