/*
 * Bottom-sheet gift panel that lets the user pick a gift from a paged grid of normal gifts or from
 * a grid of the user's bag gifts, choose a count, and hand the gift to pGiftWall for sending. The
 * two adapters report picks through lambdas. These lambdas rebind the description area and reset
 * the shared count label giftWallNum. isBagTab decides which adapter's selection the count and
 * send buttons read. Switching tabs swaps the visible lists and saves each tab's count text and
 * pick so they can be restored later. animateEnter and animateExit slide the panel in and out, and
 * entering refreshes the wallet balance held in gold, which can cap the count picker.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dinuscxj.progressbar.CircleProgressBar
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.GridPagerSnapHelper
import com.galleza.soulmatch.GiftApi
import com.galleza.soulmatch.GiftBagAdapter
import com.galleza.soulmatch.GiftPagerAdapter
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.NetworkRequest
import com.galleza.soulmatch.GiftNumPopup
import com.galleza.soulmatch.mapBucketNumber
import com.galleza.soulmatch.IGiftBagActionView
import com.galleza.soulmatch.IGiftWallActionView
import com.galleza.soulmatch.IGiftWallView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.WalletRepository
import com.galleza.soulmatch.WebDialogDecoration
import com.galleza.soulmatch.http.ApiGiftBagUserGiftsBean
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPx
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.http.GiftBagSendItem
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.view.recyclerview.gridpager.indicator.CirclePageIndicator
import com.galleza.soulmatch.viewmodel.GiftTipsViewModel
import com.quavatro.ingkee.base.ui.viewpager.SafeViewPager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * ConstraintLayout that inflates its own layout and wires every listener in init. pGiftWall must
 * be set before sends, combo touches and exit refreshes have any effect.
 */
class IMGiftWallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IGiftWallActionView,IGiftBagActionView {
    /**
     * Receives sends, combo touches, long-press state and refresh requests. Every call goes
     * through a safe call, so these actions are skipped while it is null.
     */
    var pGiftWall: IGiftWallView? = null
    /**
     * Written onto every sent gift; liveId is attached only when this value is in validBuzIds.
     */
    var buzId: Int = 1
    var liveId = ""
    /**
     * Hooks run after the enter animation starts and after the exit animation ends; both default
     * to doing nothing.
     */
    private var popUp: () -> Unit = {}
    private var peekUp: () -> Unit = {}
    var viewModel: GiftTipsViewModel? = null

    private var numPopup: GiftNumPopup? = null

    /**
     * True while the bag tab shows; the count and send buttons use it to choose whose selectedGift
     * to read.
     */
    private var isBagTab: Boolean = false
    /**
     * Last gift picked in the bag grid, restored into lastSentGift when the bag tab is opened
     * again.
     */
    private var selectedGift: GiftBean? = null

    /**
     * Gift whose description is shown; the count button resets the label to x1 when the current
     * selection differs from it.
     */
    private var lastSentGift: GiftBean? = null
    /**
     * Last gift picked in the paged normal grid, restored when switching back to the original tab.
     */
    private var pendingGift: GiftBean? = null
    private val validBuzIds = arrayListOf(6, 7, 8, 9, 10)
    /**
     * Wallet balance from the last updateWallet callback, zero until it arrives; used only when a
     * selection gives no maxNum.
     */
    private var gold: Int = 0

    @SuppressLint("SetTextI18n")
    private val adapter = GiftPagerAdapter { select ->
        lastSentGift = select
        pendingGift = select
        bindGiftDesc(select)
        setBusy(false)
        createOwnerLifecycleJob(MainScope().launch {
            findViewById<TextView>(R.id.giftWallNum).text = "x1"
        }, this@IMGiftWallView)
    }

    /**
     * Count label text saved per tab when the other tab opens, so switching back restores the
     * count chosen there.
     */
    private var pagerNumText: String = "x1"
    private var bagNumText: String = "x1"

    @SuppressLint("SetTextI18n")
    private val bagAdapter = GiftBagAdapter { select ->
        lastSentGift = select
        selectedGift = select
        bindGiftDesc(select)
        setBusy(false)
        createOwnerLifecycleJob(MainScope().launch {
            findViewById<TextView>(R.id.giftWallNum).text = "x1"
        }, this@IMGiftWallView)
    }

    init {
        inflate(context, R.layout.view_im_gift_wall, this)
        enableAccessibilityClick(this)
        // Tapping the panel's own background closes it; isDoubleClick drops rapid repeat taps here
        // and in every other listener.
        setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                animateExit()
            }, it)
        }
        findViewById<SafeViewPager>(R.id.giftWallViewPager).apply {
            adapter = this@IMGiftWallView.adapter
        }
        findViewById<LinearLayout>(R.id.giftWallCharge).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                // The charge dialog casts the context to FragmentActivity, so this view must be
                // created with one.
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    //充值
                    UserChargeDialog(context as FragmentActivity, "8").show()
                }, it)
            }
        }
        findViewById<LinearLayout>(R.id.giftWallSendLayout).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    // Resets the count when the selection changed since the last description bind,
                    // so a count chosen for one gift does not carry over to another.
                    val selected =
                        (if (isBagTab) bagAdapter.selectedGift else adapter.selectedGift)
                    if (selected != lastSentGift) {
                        this@IMGiftWallView.findViewById<TextView>(R.id.giftWallNum).text = "x1"
                    }
                    // Parses the label by dropping its first character. For example, "x12" gives
                    // 12. An empty label throws IndexOutOfBounds and a non-numeric rest throws
                    // NumberFormat, and both fall back to 1.
                    val num = try {
                        with(this@IMGiftWallView.findViewById<TextView>(R.id.giftWallNum).text){ subSequence(1, length).toString() }.toInt()
                    } catch (e: IndexOutOfBoundsException) {
                        1
                    } catch (e: NumberFormatException) {
                        1
                    }
                    // This local gold is the gift's unit price, defaulting to 10; it shadows the
                    // wallet field, which is read below through the qualified this.
                    val gold = (selected?.gold ?: 10)
                    // When the selection or its maxNum is null, the limit is how many the wallet
                    // affords: 95 gold at price 10 gives 9. A non-positive price is treated as 10
                    // so the division never uses zero.
                    val maxNum = selected?.maxNum ?: (this@IMGiftWallView.gold / (if (gold > 0) gold else 10))
                    // The final upper bound is the smaller of that limit and the mapBucketNumber
                    // result for the price.
                    val max = minOf(maxNum, (if (gold > 0) gold else 10).mapBucketNumber())
                    this@IMGiftWallView.findViewById<ImageView>(R.id.giftSendNumArrow).isSelected = true
                    // The arrow stays selected while the popup is open. The dismiss listener
                    // clears it and numPopup, so animateExit only dismisses a popup that is still
                    // showing.
                    numPopup = GiftNumPopup(context,this@IMGiftWallView, selected?.isLuckyGift() ?: false).apply {
                        setOnDismissListener {
                            this@IMGiftWallView.findViewById<ImageView>(R.id.giftSendNumArrow).isSelected = false
                            numPopup = null
                        }
                    }.setRange(num,max).setOnNumSelected { it ->
                        this@IMGiftWallView.findViewById<TextView>(R.id.giftWallNum).text = "x$it"
                        // The intimacy text becomes the chosen count times the gift's per-unit
                        // intimacy; 3 times 1.5 shows 4.5.
                        this@IMGiftWallView.findViewById<TextView>(R.id.tvIntimacy).text = context.getString(
                            R.string.chat_git_wall_intimacy,
                            selected?.run {
                                formatIntimacy(it * this.intimacyValue)
                            }
                        )
                    }
                    numPopup?.showAt(this@IMGiftWallView.findViewById<LinearLayout>(R.id.giftWallNumLayout))
                }, it)
            }
        }

        findViewById<TextView>(R.id.giftWallSend).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                createOwnerLifecycleJob(
                    GlobalScope.launch(
                        Dispatchers.Main
                    ) {
                        val gift =
                            if (isBagTab) bagAdapter.selectedGift else adapter.selectedGift
                        // Count, buzId and liveId are written onto the object safeCopy returns;
                        // with no selection nothing is sent.
                        gift?.safeCopy()?.let { gift ->
                            val num = try {
                                // Same label parsing as the count button, falling back to 1 on an
                                // empty or non-numeric label.
                                with(this@IMGiftWallView.findViewById<TextView>(R.id.giftWallNum).text){ subSequence(1, length).toString() }.toInt()
                            } catch (e: IndexOutOfBoundsException) {
                                1
                            } catch (e: NumberFormatException) {
                                1
                            }
                            gift.num = num
                            gift.buzId = buzId

                            // liveId is attached only for buzId 6 through 10.
                            if (buzId in validBuzIds) {
                                gift.liveId = liveId
                            }
                            // Bag-tab sends pass true as the extra argument; normal sends use the
                            // one-argument call.
                            if (isBagTab) {
                                pGiftWall?.sendGift(gift, true)
                            } else {
                                pGiftWall?.sendGift(gift)
                            }
                        }
                    }, it)
            }
        }
        // Runs combo touch wiring, normal gift pages, tab listeners and then the bag grid with its
        // network load; initTabs hides the bag area, so the paged grid shows first.
        initCombo()
        loadPagerGifts()
        initTabs()
        initBagList()
    }

    private fun initTabs() {
        // The bag area's visibility doubles as the tab state that both tab listeners check.
        val packageArea = findViewById<FrameLayout>(R.id.giftWallPackageArea).apply {
            visibility = View.INVISIBLE
        }
        // One underline drawable is shared by both tabs. It is given explicit bounds because
        // setCompoundDrawables draws with the bounds already set.
        val selectLineBg = resources.getDrawable(R.drawable.shape_gift_wall_tab_bottom_line)
            .apply { setBounds(0, 0, 13.dpToPxInt(), 3.dpToPxInt()) }
        findViewById<TextView>(R.id.giftWallTabOriginal).apply {
            setTextColor(Color.parseColor("#DB8CFD"))
            setCompoundDrawables(null, null, null, selectLineBg)
            enableAccessibilityClick(this)
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    // Acts only while the bag tab shows, so tapping the active tab does nothing.
                    if (packageArea.visibility == View.VISIBLE) {
                        isBagTab = false
                        this@IMGiftWallView.findViewById<TextView>(R.id.giftWallTabOriginal).apply {
                            setTextColor(Color.parseColor("#DB8CFD"))
                            setCompoundDrawables(
                                null,
                                null,
                                null,
                                selectLineBg
                            )
                        }
                        this@IMGiftWallView.findViewById<TextView>(R.id.giftWallTabPackage).apply {
                            setTextColor(Color.parseColor("#999999"))
                            setCompoundDrawables(
                                null,
                                null,
                                null,
                                null
                            )
                        }
                        this@IMGiftWallView.findViewById<SafeViewPager>(R.id.giftWallViewPager).visibility = View.VISIBLE
                        this@IMGiftWallView.findViewById<SmartTabLayout>(R.id.giftWallTab).visibility = View.VISIBLE
                        this@IMGiftWallView.findViewById<FrameLayout>(R.id.giftWallPackageArea).visibility = View.INVISIBLE

                        // Saves the bag tab's count, restores the paged grid's count and pick, and
                        // rebinds that pick's description if one was made.
                        this@IMGiftWallView.findViewById<TextView>(R.id.giftWallNum).apply {
                            bagNumText = text.toString()
                            lastSentGift = pendingGift
                            text = pagerNumText
                            lastSentGift?.apply { bindGiftDesc(this) }
                        }
                    }
                }, it)
            }
        }

        findViewById<TextView>(R.id.giftWallTabPackage).apply {
            enableAccessibilityClick(this)
            setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                    // The bag tips hint is hidden on every tap, even when the bag tab is already
                    // showing.
                    viewModel?.setHideGiftBagTips()
                    if (packageArea.visibility == View.INVISIBLE) {
                        isBagTab = true
                        this@IMGiftWallView.findViewById<TextView>(R.id.giftWallTabPackage).apply{
                            setTextColor(Color.parseColor("#DB8CFD"))
                            setCompoundDrawables(null, null, null, selectLineBg)
                        }
                        this@IMGiftWallView.findViewById<TextView>(R.id.giftWallTabOriginal).apply{
                            setTextColor(Color.parseColor("#999999"))
                            setCompoundDrawables(null, null, null, null)
                        }
                        this@IMGiftWallView.findViewById<SafeViewPager>(R.id.giftWallViewPager).visibility = View.INVISIBLE
                        this@IMGiftWallView.findViewById<SmartTabLayout>(R.id.giftWallTab).visibility = View.INVISIBLE
                        this@IMGiftWallView.findViewById<FrameLayout>(R.id.giftWallPackageArea).visibility = View.VISIBLE

                        // Mirror of the original tab: saves the paged count, restores the bag
                        // count and bag pick, and rebinds its description.
                        this@IMGiftWallView.findViewById<TextView>(R.id.giftWallNum).apply {
                            pagerNumText = text.toString()
                            lastSentGift = selectedGift
                            text = bagNumText
                            lastSentGift?.apply { bindGiftDesc(this) }
                        }
                    }
                }, it)
            }
        }
    }

    /**
     * Shows the intimacy text when the gift has no description image, otherwise shows the image.
     * The image is clickable only when descUrl is present, and its listener is cleared otherwise
     * so a previous gift's link does not linger.
     */
    private fun bindGiftDesc(lastSentGift: GiftBean) {
        if (lastSentGift.descImg.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvIntimacy).run {
                text = context.getString(
                    R.string.chat_git_wall_intimacy,
                    formatIntimacy(lastSentGift.intimacyValue)
                )
                visibility = VISIBLE
            }
            findViewById<SafetySimpleDraweeView>(R.id.giftWallDesc).visibility = View.INVISIBLE
        } else {
            findViewById<SafetySimpleDraweeView>(R.id.giftWallDesc).apply {
                setImageURI(lastSentGift.descImg)
                if (!lastSentGift.descUrl.isNullOrBlank()) {
                    enableAccessibilityClick(this)
                    setOnClickListener {
                        if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
                            // The dialog gets the URL only through the decoration's subtitle.
                            val param = WebKitParam(lastSentGift.descUrl, true)
                            SoulmatchWebViewDialog(context as FragmentActivity,
                                object : WebDialogDecoration {
                                    override fun getSubtitle(): String = param.url
                                }
                            ).show()
                        }, it)
                    }
                } else {
                    setOnClickListener(null)
                }
            }
            findViewById<TextView>(R.id.tvIntimacy).visibility = View.INVISIBLE
            findViewById<SafetySimpleDraweeView>(R.id.giftWallDesc).visibility = View.VISIBLE
        }
    }

    /**
     * Makes the panel visible, slides it up from 295 dp below over 200 ms, refreshes the balance
     * and then runs popUp.
     */
    override fun animateEnter() {
        visibility = View.VISIBLE
        val translateAnimation = TranslateAnimation(0f, 0f, 295f.dpToPx(), 0f)
        translateAnimation.duration = 200
        startAnimation(translateAnimation)
        updateWallet()
        popUp()
    }

    /**
     * Asks pGiftWall to refresh and closes any open count popup before sliding down. The panel
     * turns invisible only when the animation ends, and peekUp runs after that.
     */
    private fun animateExit() {
        pGiftWall?.refreshGiftWall()
        numPopup?.dismiss()
        val translateAnimation = TranslateAnimation(0f, 0f, 0f, 295f.dpToPx())
        translateAnimation.duration = 200
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                visibility = View.INVISIBLE
                peekUp()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        startAnimation(translateAnimation)
    }

    @SuppressLint("SetTextI18n")
    override fun updateCombo(url: String?, num: Int?, progress: Int?) {
        url?.apply {
            findViewById<SafetySimpleDraweeView>(R.id.giftComboPic).setImageURI(url)
        }
        num?.apply {
            findViewById<TextView>(R.id.giftComboNum).text = "x$num"
        }
        progress?.apply {
            findViewById<CircleProgressBar>(R.id.giftComboProgress).setProgress(progress)
        }
    }

    /**
     * The combo button is visible only while busy; every new pick calls this with false.
     */
    override fun setBusy(isBusy: Boolean) {
        findViewById<View>(R.id.giftWallCombo).visibility = if (isBusy) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The callback stores the balance used for the count limit and shows it as text.
     */
    override fun updateWallet() {
        WalletRepository.fetchWallet {
            gold = it.gold
            findViewById<TextView>(R.id.giftWallGoldNum).text = it.gold.toString()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initCombo() {
        val circleProgressBar = findViewById<CircleProgressBar>(R.id.giftComboProgress)
        // The formatter returns an empty string, so the ring draws no progress text.
        circleProgressBar.setProgressFormatter { progress, max -> "" }

        // Touches on the combo button are forwarded to pGiftWall; with none set the event is not
        // consumed.
        findViewById<View>(R.id.giftWallCombo).setOnTouchListener { view, motionEvent ->
            pGiftWall?.onTouch(view, motionEvent) ?: false
        }
    }

    /**
     * Passes the result of a bag send to the bag adapter so it can update that item.
     */
    override fun onGiftBagSent(item: GiftBagSendItem) {
        bagAdapter.updateGift(item)
    }

    private fun initBagList() {
        findViewById<RecyclerView>(R.id.giftWallPackageGiftList).apply {
            // A horizontal grid of 2 rows with a snap helper of 2 rows by 4 columns pages by 8
            // items, matching the 4 columns given to the indicator.
            layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
            val snapHelper = GridPagerSnapHelper().apply {
                setRowCount(2)
                setColumnCount(4)
            }
            snapHelper.attachToRecyclerView(this)
            adapter = bagAdapter
        }

        findViewById<CirclePageIndicator>(R.id.giftWallPackageGiftIndicator).apply {

            setPageColumn(4)
            // The indicator follows the bag grid, and the bag adapter receives the empty image and
            // the indicator to manage.
            recyclerView = this@IMGiftWallView.findViewById<RecyclerView>(R.id.giftWallPackageGiftList)
            bagAdapter.setViews(
                this@IMGiftWallView.findViewById<SoulMatchListEmptyImageView>(R.id.giftWallBagEmptyView),
                this
            )
        }
        setGiftBagData()
    }

    /**
     * Loads the bag once during init. A null response or gift list leaves the grid and
     * visibilities unchanged, while an empty list shows the empty image and hides the indicator.
     */
    private fun setGiftBagData() {
        NetworkRequest.launchRequest(GiftApi::class.java, { getUserGiftBag() }, onResult = { response: ApiGiftBagUserGiftsBean? ->
            response?.data?.gifts?.apply {
                findViewById<CirclePageIndicator>(R.id.giftWallPackageGiftIndicator).visibility = if (isEmpty()) View.INVISIBLE else View.VISIBLE
                findViewById<SoulMatchListEmptyImageView>(R.id.giftWallBagEmptyView).visibility = if (isNotEmpty()) View.INVISIBLE else View.VISIBLE
                bagAdapter.setGifts(this)

            }
        })
    }

    private fun loadPagerGifts() {
        val gifts = GiftResourceManager.getNormalGifts()
        if (gifts.isEmpty()) return
        // Splits the gifts into pages of 8 and keeps the short last page, so 19 gifts give pages
        // of 8, 8 and 3. With no gifts the pager and tab strip are left unset.
        val pages = gifts.windowed(8, 8, true)
        adapter.setPages(pages)
        findViewById<SmartTabLayout>(R.id.giftWallTab).run {
            setViewPager(this@IMGiftWallView.findViewById<SafeViewPager>(R.id.giftWallViewPager))
        }
    }

    /**
     * Called when this view or an ancestor changes visibility, with changedView's new value;
     * pGiftWall handles long presses only while that value is VISIBLE.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        pGiftWall?.setLongPressHandled(visibility == View.VISIBLE)
    }

}

/**
 * Drops the decimal part only for whole values: 3.0 gives "3", while 2.5 gives "2.5" because 2.5
 * minus 2 is above zero.
 */
private fun formatIntimacy(value: Float): String {
    return value.toInt().let { floatIntimacy ->
        if (value - floatIntimacy > 0) {
            value.toString()
        } else {
            floatIntimacy.toString()
        }
    }
}
