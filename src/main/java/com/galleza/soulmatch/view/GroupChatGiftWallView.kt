/*
 * Shows a sliding gift panel for group chat with two tabs: a paged grid of standard gifts supplied
 * by pGiftWall and a bag grid loaded from the network. A pick in either adapter sets the shared
 * selectedGift, shows its description image and resets the "xN" count text. The count popup and
 * the send button both read that text back and use packageSelected to choose which adapter's
 * selection applies. Switching tabs saves and restores each tab's selection and count text. The
 * wallet gold kept in comboCount caps the count. Sending, combo touches and the standard gift list
 * all go through pGiftWall, so it must be set before those work.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.GiftBagAdapter
import com.galleza.soulmatch.GridPagerSnapHelper
import com.galleza.soulmatch.GiftApi
import com.galleza.soulmatch.GiftNumPopup
import com.galleza.soulmatch.GiftPagerAdapter
import com.galleza.soulmatch.GiftWallController
import com.galleza.soulmatch.IGiftBagActionView
import com.galleza.soulmatch.IGiftWallActionView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.NetworkRequest
import com.galleza.soulmatch.WalletRepository
import com.galleza.soulmatch.WebDialogDecoration
import com.galleza.soulmatch.http.ApiGiftBagUserGiftsBean
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPx
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.http.GiftBagSendItem
import com.galleza.soulmatch.mapBucketNumber
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.viewmodel.GiftTipsViewModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.android.synthetic.main.view_group_chat_gift_wall.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Implements both action-view interfaces so the controller can call back into it through
 * animateEnter, updateCombo, setBusy, updateWallet and onGiftBagSent.
 */
class GroupChatGiftWallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IGiftWallActionView, IGiftBagActionView {
    
    /**
     * The setter rebuilds the standard gift pages each time a controller is assigned. Assigning
     * null leaves the existing pages in place.
     */
    var pGiftWall: GiftWallController? = null
        set(value) {

            field = value
            bindGiftTabs()
        }
    var giftTipsViewModel: GiftTipsViewModel? = null

    /**
     * Holds the gift of the visible tab. originalGift and bagSelectedGift keep each tab's last
     * pick so a tab switch can restore it.
     */
    private var selectedGift: GiftBean? = null
    private var originalGift: GiftBean? = null
    private var bagSelectedGift: GiftBean? = null
    /**
     * Holds the wallet gold balance written by updateWallet. The count popup divides it by the
     * gift price.
     */
    private var comboCount: Int = 0

    // 激活原生和礼包状态
    private var packageSelected = false

    /**
     * On a standard-gift pick, records it as both the current and the standard-tab gift, hides the
     * combo button and resets the count to x1.
     */
    @SuppressLint("SetTextI18n")
    private val originalAdapter = GiftPagerAdapter { bean ->

        selectedGift = bean

        originalGift = bean

        bindGiftDesc(bean)


        setBusy(false)
        MainScope().launch {
            giftWallNum.text = "x1"
        }.createOwnerLifecycleJob(this)
    }

    // 原生礼物与背包礼物各自选择的数量文本，切换标签时互相保存与恢复
    private var savedNumText = "x1"
    /**
     * While the standard tab is shown, savedNumText holds the bag tab's count. While the bag tab
     * is shown, giftNumText holds the standard tab's count.
     */
    private var giftNumText = "x1"

    /**
     * Mirrors originalAdapter's callback for bag gifts, but remembers the pick in bagSelectedGift.
     */
    @SuppressLint("SetTextI18n")
    private val bagAdapter = GiftBagAdapter {
        selectedGift = it

        bagSelectedGift = it

        bindGiftDesc(it)



        setBusy(false)
        MainScope().launch {
            giftWallNum.text = "x1"
        }.createOwnerLifecycleJob(this)
    }

    init {
        // Inflates into this layout first, because every synthetic view reference used below
        // depends on it.
        View.inflate(context, R.layout.view_group_chat_gift_wall, this)
        enableAccessibilityClick()

        // A tap on the panel itself closes it. isDoubleClick drops rapid repeat taps, as in every
        // handler here.
        setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {

                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {

                hideWithAnimation()

            }.createOwnerLifecycleJob(it)
        }

        // 加载原生礼物
        giftWallViewPager.adapter = originalAdapter

        // 礼物墙充值-----
        giftWallCharge.enableAccessibilityClick()
        giftWallCharge.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {

                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {

                // Casts context to FragmentActivity, so hosting this view in any other context
                // throws ClassCastException here.
                UserChargeDialog(context as FragmentActivity, "8").show()

            }.createOwnerLifecycleJob(it)
        }

        // 礼物墙选择数量-----
        giftWallSendLayout.enableAccessibilityClick()
        giftWallSendLayout.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {

                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {

                // If the active tab's adapter selection no longer matches selectedGift, the count
                // shown belongs to another gift, so it is reset to x1 before parsing.
                val bean = if (packageSelected) bagAdapter.selectedGift else originalAdapter.selectedGift
                if (bean != selectedGift) {
                    giftWallNum.text = "x1"
                }
                

                // Strips the leading "x" and parses the rest, so "x10" gives 10. Empty text throws
                // IndexOutOfBoundsException and a bare "x" throws NumberFormatException, and both
                // fall back to 1.
                var num = try {
                    // 移除x
                    val numText = giftWallNum.text
                    numText.subSequence(1, numText.length).toString().toInt()
                } catch (e: IndexOutOfBoundsException) {
                    1
                } catch (e: NumberFormatException) {
                    1
                }

                // A missing or non-positive price is treated as 10, which keeps the division below
                // from dividing by zero.
                val gold = if ((bean?.gold ?: 10) <= 0) 10 else (bean?.gold ?: 10)
                // Uses the gift's maxNum when present, otherwise the wallet's gold (kept in
                // comboCount by updateWallet) divided by the price, e.g. 1080 / 10 = 108.
                val remain = bean?.maxNum ?: (comboCount / gold)
                // The popup's upper bound is the smaller of that value and the count bucket for
                // this price.
                val max = min(remain, gold.mapBucketNumber())
                // The arrow stays selected while the popup is open. The dismiss listener clears it
                // and drops the stored popup reference.
                giftSendNumArrow.isSelected = true
                
                val popup = GiftNumPopup(context, this@GroupChatGiftWallView, bean?.isLuckyGift() ?: false)
                popup.setOnDismissListener {
                    giftSendNumArrow.isSelected = false
                    giftNumPopup = null
                }
                // The popup opens at the current count, bounded by max. A chosen number is written
                // back as "xN", and the send button reads that value.
                giftNumPopup = popup.setRange(num, max).setOnNumSelected {
                    giftWallNum.text = "x$it"
                }
                giftNumPopup?.showAt(giftWallNumLayout)
            }.createOwnerLifecycleJob(it)
        }

        // 礼物墙赠送礼物-----
        giftWallSend.enableAccessibilityClick()
        giftWallSend.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {

                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {

                // Nothing is sent when the active tab has no selection. The count is parsed with
                // the same fallback to 1 as the count popup.
                val bean = if (packageSelected) bagAdapter.selectedGift else originalAdapter.selectedGift
                bean?.safeCopy()?.let {
                    val num = try {
                        // 移除x
                        val numText = giftWallNum.text
                        numText.subSequence(1, numText.length).toString().toInt()
                    } catch (e: IndexOutOfBoundsException) {
                        1
                    } catch (e: NumberFormatException) {
                        1
                    }

                    it.num = num
                    it.buzId = 4

                    // Bag gifts are sent with the second argument true, and standard gifts with
                    // the single-argument call.
                    if (packageSelected) {
                        pGiftWall?.sendGift(it, true)
                    } else {
                        pGiftWall?.sendGift(it)
                    }

                }
            }.createOwnerLifecycleJob(it)
        }

        initComboTouch()
        initTabs()
        initBagList()
    }

    /**
     * Hides the description image when the gift has none. Otherwise it shows the image and makes
     * it open descUrl in a web dialog. When there is no descUrl, the listener is cleared so the
     * previous gift's link cannot be opened.
     */
    private fun bindGiftDesc(bean: GiftBean) {
        if (bean.descImg == null) {

            giftWallDesc.visibility = View.INVISIBLE
            return
        }

        giftWallDesc.run {
            setImageURI(bean.descImg)

            if (bean.descUrl != null) {
                enableAccessibilityClick()

                setOnClickListener {
                    if (ImageUtil.isDoubleClick(it)) {

                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {

                        // The dialog's subtitle is taken from param.url, which is built from
                        // descUrl.
                        val param = WebKitParam(bean.descUrl, true)
                        SoulmatchWebViewDialog(this@GroupChatGiftWallView.context as FragmentActivity, object : WebDialogDecoration {
                            override fun getSubtitle(): String = param.url
                        }).show()
                    }.createOwnerLifecycleJob(it)
                }

            } else {
                setOnClickListener(null)
            }
        }

        giftWallDesc.visibility = View.VISIBLE
    }

    /**
     * Starts on the standard tab with the bag area hidden. One underline drawable, bounded to 13×3
     * dp, is moved between the two tab labels.
     */
    private fun initTabs() {
        giftWallPackageArea.visibility = View.INVISIBLE
        giftWallTabOriginal.setTextColor(Color.parseColor("#DB8CFD"))
        val drawable = resources.getDrawable(R.drawable.shape_gift_wall_tab_bottom_line)
        drawable.setBounds(0, 0, 13.dpToPxInt(), 3.dpToPxInt())
        giftWallTabOriginal.setCompoundDrawables(null, null, null, drawable)
        giftWallTabOriginal.enableAccessibilityClick()
        giftWallTabOriginal.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {

                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {

                // Acts only when the bag area is showing, so tapping the already active tab does
                // nothing.
                if (giftWallPackageArea.visibility == View.VISIBLE) {
                    packageSelected = false
                    giftWallTabOriginal.run {
                        setTextColor(Color.parseColor("#DB8CFD"))
                        setCompoundDrawables(null, null, null, drawable)
                    }
                    giftWallTabPackage.run {
                        setTextColor(Color.parseColor("#999999"))
                        setCompoundDrawables(null, null, null, null)
                    }


                    giftWallViewPager.visibility = View.VISIBLE
                    giftWallTab.visibility = View.VISIBLE
                    giftWallPackageArea.visibility = View.INVISIBLE

                    // Saves the bag count, then restores the standard tab's gift and count. If no
                    // standard gift was picked yet, the description stays as it was.
                    this@GroupChatGiftWallView.run {
                        savedNumText = giftWallNum.text.toString()
                        selectedGift = originalGift
                        giftWallNum.text = giftNumText
                        selectedGift?.run {
                            bindGiftDesc(this)
                        }
                    }
                }
            }.createOwnerLifecycleJob(it)
        }

        giftWallTabPackage.enableAccessibilityClick()
        giftWallTabPackage.setOnClickListener {
            if (ImageUtil.isDoubleClick(it)) {

                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {

                // Bag tips are hidden on every tap of the bag tab, even when that tab is already
                // active.
                giftTipsViewModel?.setHideGiftBagTips()
                if (giftWallPackageArea.visibility == View.INVISIBLE) {
                    packageSelected = true
                    giftWallTabPackage.run {
                        setTextColor(Color.parseColor("#DB8CFD"))
                        setCompoundDrawables(null, null, null, drawable)
                    }
                    giftWallTabOriginal.run {
                        setTextColor(Color.parseColor("#999999"))
                        setCompoundDrawables(null, null, null, null)
                    }


                    giftWallViewPager.visibility = View.INVISIBLE
                    giftWallTab.visibility = View.INVISIBLE
                    giftWallPackageArea.visibility = View.VISIBLE

                    // Saves the standard count, then restores the bag tab's gift and count,
                    // mirroring the standard tab's handler.
                    this@GroupChatGiftWallView.run {
                        giftNumText = giftWallNum.text.toString()
                        selectedGift = bagSelectedGift
                        giftWallNum.text = savedNumText
                        selectedGift?.run {
                            bindGiftDesc(this)
                        }
                    }

                }
            }.createOwnerLifecycleJob(it)
        }


    }

    /**
     * Slides the panel up from 295 dp below its place over 200 ms, then refreshes the wallet so
     * the gold and count cap are current.
     */
    override fun animateEnter() {
        var range = 295f.dpToPx()
        visibility = View.VISIBLE

        val wall = TranslateAnimation(0f, 0f, range, 0f).apply {
            duration = 200L
        }
        startAnimation(wall)
        updateWallet()
    }

    /**
     * Only non-null arguments update their combo views, so callers can change one part at a time.
     */
    @SuppressLint("SetTextI18n")
    override fun updateCombo(url: String?, num: Int?, progress: Int?) {
        url?.let { giftComboPic.setImageURI(it) }
        num?.let { giftComboNum.text = "x$it" }
        progress?.let { giftComboProgress.progress = it }
    }

    /**
     * Shows the combo button while busy. Both adapters call setBusy(false) on every pick.
     */
    override fun setBusy(isBusy: Boolean) {
        giftWallCombo.visibility = if (isBusy) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Stores the fetched gold in comboCount for the count cap and shows it as text.
     */
    override fun updateWallet() {
        WalletRepository.fetchWallet {
            comboCount = it.gold
            giftWallGoldNum.text = it.gold.toString()
        }
    }

    /**
     * Forwards the sent item to the bag adapter so it can update that gift's entry.
     */
    override fun onGiftBagSent(item: GiftBagSendItem) {
        bagAdapter.updateGift(item)
    }

    /**
     * Lays the bag out as a horizontal grid of 2 rows. The snap helper turns pages of 2×4 = 8
     * gifts, and the indicator follows the same list.
     */
    private fun initBagList() {
        giftWallPackageGiftList.layoutManager = GridLayoutManager(context, ROW_COUNT, RecyclerView.HORIZONTAL, false)

        val snapHelper = GridPagerSnapHelper()
        snapHelper.setRowCount(ROW_COUNT)
        snapHelper.setColumnCount(COLUMN_COUNT)
        snapHelper.attachToRecyclerView(giftWallPackageGiftList)
        giftWallPackageGiftList.adapter = bagAdapter

        giftWallPackageGiftIndicator.setPageColumn(COLUMN_COUNT)
        giftWallPackageGiftIndicator.recyclerView = giftWallPackageGiftList

        bagAdapter.setViews(giftWallBagEmptyView, giftWallPackageGiftIndicator)
        loadGiftBag()
    }

    /**
     * A null response or null gift list changes nothing. An empty list hides the page indicator
     * and shows the empty view.
     */
    private fun loadGiftBag() {
        NetworkRequest.launchRequest(GiftApi::class.java, { getUserGiftBag() }, onResult = { response: ApiGiftBagUserGiftsBean? ->
            response?.data?.gifts?.let {

                giftWallPackageGiftIndicator.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
                giftWallBagEmptyView.visibility = if (it.isNotEmpty()) View.INVISIBLE else View.VISIBLE

                bagAdapter.setGifts(it)
            }
        })
    }

    /**
     * setUser only updates the top view, while setUsers also passes the user ids to the
     * controller.
     */
    fun setUser(user: UserModel) {

        giftWallTopView.setSelectedUsers(listOf(user))
    }

    fun setUsers(users: List<UserModel>) {

        giftWallTopView.setSelectedUsers(users)
        pGiftWall?.setTargetsAndCancel(users.map { it.id }.toIntArray())
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initComboTouch() {
        // The formatter returns an empty string, so no text is drawn on the combo progress.
        giftComboProgress.setProgressFormatter { progress, max -> "" }
        // Touches on the combo button go to the controller. With no controller, the touch is not
        // consumed.
        giftWallCombo.setOnTouchListener { v, event ->
            pGiftWall?.onTouch(v, event) ?: false
        }
    }

    /**
     * Splits the controller's gifts into pages of 8 and keeps a partial last page, so 19 gifts
     * give 8, 8 and 3. An empty list returns early and leaves the old pages.
     */
    private fun bindGiftTabs() {
        pGiftWall?.getGiftList()?.run {
            if (isEmpty()) {

                return
            }

            val pages = windowed(8, 8, true)
            originalAdapter.setPages(pages)

            giftWallTab.setViewPager(giftWallViewPager)

        }
    }

    /**
     * Tells the controller whether it handles long presses, which follows whether this view is
     * visible.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        pGiftWall?.setLongPressHandled(visibility == View.VISIBLE)
    }

    /**
     * Refreshes the controller and dismisses any open count popup, then slides the panel 295 dp
     * down over 200 ms. The panel becomes INVISIBLE only when the animation ends.
     */
    private fun hideWithAnimation() {
        pGiftWall?.refreshGiftWall()
        // 关闭弹窗
        giftNumPopup?.dismiss()
        var range = 295f.dpToPx()
        val wall = TranslateAnimation(0f, 0f, 0f, range).apply {
            duration = 200L


            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    visibility = View.INVISIBLE


                }

                override fun onAnimationStart(animation: Animation?) {

                }

            })

        }
        startAnimation(wall)
    }

    /**
     * 2 rows by 4 columns give 8 gifts per page, the same page size bindGiftTabs uses for standard
     * gifts.
     */
    companion object {
        private const val ROW_COUNT = 2
        private const val COLUMN_COUNT = 4
    }


    /**
     * Set while the count popup is open. The popup's dismiss listener clears it, and
     * hideWithAnimation dismisses it.
     */
    private var giftNumPopup: GiftNumPopup? = null
}
