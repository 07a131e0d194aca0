/*
 * Shows one medal goods item in a bottom dialog, in one of two layouts picked by data.type. Type 1
 * lists up to three priced durations in a radio group and buys the checked one; type 2 shows how
 * the medal is gained and opens a link. onContentCreated inflates the layout, fills it in and
 * attaches the listeners. Each listener ignores double clicks, launches a main-thread coroutine on
 * GlobalScope, then passes the job and the tapped view to createOwnerLifecycleJob. After a
 * successful purchase, onFinishedBuy runs and then the dialog is dismissed.
 */
package com.galleza.soulmatch

import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.http.ApiMedalBuyParam
import com.galleza.soulmatch.http.ApiUserMedalGoodsBean
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * onFinishedBuy is invoked only from the success branch of the buy request.
 */
class PrivilegeGoodsDetailDialog(
    val fragmentActivity: FragmentActivity, val data: ApiUserMedalGoodsBean, private val onFinishedBuy: () -> Unit
) : BottomBaseDialog(fragmentActivity) {

    override fun onContentCreated(parent: FrameLayout) {
        // Any type other than 1 or 2 dismisses the dialog and returns at once, so none of the view
        // lookups below run against a layout that was never inflated.
        when (data.type) {
            1 -> View.inflate(context, R.layout.dialog_privilege_price_goods_medal, parent)
            2 -> View.inflate(context, R.layout.dialog_privilege_act_goods_medal, parent)
            else -> {
                dismissAllowingStateLoss()
                return
            }
        }

        parent.findViewById<TextView>(R.id.goodsName).text = data.name
        parent.findViewById<SimpleDraweeView>(R.id.medalImg).loadImageFitHeight(data.url)
        parent.findViewById<TextView>(R.id.tvGainDescContent).text = data.privilegeDesc
        // The movement method lets a long privilege description scroll inside its TextView.
        parent.findViewById<TextView>(R.id.tvGainDescContent).movementMethod = ScrollingMovementMethod.getInstance()
        parent.findViewById<View>(R.id.btnClose).apply {
            enableAccessibilityClick()
            setOnClickListener(CloseClickListener())
        }

        when (data.type) {
            1 -> {
                // i counts the prices, and only indices 0 to 2 are handled, so any fourth or later
                // price is never shown. Index 0 also sets the initial price text, and buttons two
                // and three are made visible only when that price exists. For example, two prices
                // show rbPriceOne and rbPriceTwo, and rbPriceThree keeps its layout visibility.
                var i = 0
                data.prices.forEach {
                    when (i) {
                        0 -> {
                            parent.findViewById<RadioButton>(R.id.rbPriceOne).text = "${it.day}天"
                            parent.findViewById<TextView>(R.id.goodsPriceText).text =
                                "${data.prices[0].price}金币"
                        }
                        1 -> {
                            parent.findViewById<RadioButton>(R.id.rbPriceTwo).apply {
                                visibility = View.VISIBLE
                                text = "${it.day}天"
                            }
                        }
                        2 -> {
                            parent.findViewById<RadioButton>(R.id.rbPriceThree).apply {
                                visibility = View.VISIBLE
                                text = "${it.day}天"
                            }
                        }
                    }
                    i++
                }
                // Maps each button id to the price at the same index. The lambda's i is the
                // checked id and shadows the counter above. Because a button is only shown when
                // its price exists, indices 1 and 2 are reached only when that many prices are
                // present.
                parent.findViewById<RadioGroup>(R.id.rgPrices).setOnCheckedChangeListener { radioGroup, i ->
                    when (i) {
                        R.id.rbPriceOne -> {
                            parent.findViewById<TextView>(R.id.goodsPriceText).text = "${data.prices[0].price}金币"
                        }
                        R.id.rbPriceTwo -> {
                            parent.findViewById<TextView>(R.id.goodsPriceText).text = "${data.prices[1].price}金币"
                        }
                        R.id.rbPriceThree -> {
                            parent.findViewById<TextView>(R.id.goodsPriceText).text = "${data.prices[2].price}金币"
                        }
                    }
                }

                parent.findViewById<TextView>(R.id.btnConfirm).apply {
                    // The buy button is enabled only when data.isActive() is true.
                    isEnabled = data.isActive()
                    enableAccessibilityClick()
                    // The inflated parent is passed so the listener can read the checked radio
                    // button when it is tapped, not when it is built.
                    setOnClickListener(
                        BuyClickListener(parent)
                    )
                }
            }
            2 -> {
                // For type 2, the price text slot shows gainWay, and the confirm button is
                // relabelled with buttonDesc.
                parent.findViewById<TextView>(R.id.goodsPriceText).text = data.gainWay
                parent.findViewById<TextView>(R.id.btnConfirm).text = data.buttonDesc
                parent.findViewById<TextView>(R.id.tvGainWayContent).text = data.gainDesc
                parent.findViewById<TextView>(
                    R.id.tvGainWayContent
                ).movementMethod = ScrollingMovementMethod.getInstance()
                parent.findViewById<TextView>(R.id.btnConfirm).apply {
                    isEnabled = data.isActive()
                    enableAccessibilityClick()
                    setOnClickListener(
                        LinkClickListener()
                    )
                }
            }
        }
    }

    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(fragmentActivity, R.anim.fragment_fade_enter)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(fragmentActivity, R.anim.fragment_fade_exit)
    }

    override fun shouldUseTransparentBackground(): Boolean = true
    override fun isDismissable(): Boolean = false
    override fun shouldUseOverlayWindow(): Boolean = false

    override fun getGravity(): Int {
        return Gravity.CENTER_HORIZONTAL
    }


    //<editor-fold>
    inner class CloseClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // A tap that isDoubleClick flags for this view is dropped.
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {

                this@PrivilegeGoodsDetailDialog.dismissAllowingStateLoss()

            }
            createOwnerLifecycleJob(job, view)
        }
    }

    inner class BuyClickListener(
        private val layout: FrameLayout
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {

                // The selection is read at click time. If no button is checked, the id matches no
                // branch and an ApiMedalBuyParam with its default arguments is sent.
                val buyParam = when (layout.findViewById<RadioGroup>(R.id.rgPrices).checkedRadioButtonId) {
                    R.id.rbPriceOne -> ApiMedalBuyParam(data.id, data.prices[0].price)
                    R.id.rbPriceTwo -> ApiMedalBuyParam(data.id, data.prices[1].price)
                    R.id.rbPriceThree -> ApiMedalBuyParam(data.id, data.prices[2].price)
                    else -> ApiMedalBuyParam()
                }

                // launchRequest runs medalBuy on UserPrivilegeApi. The second lambda handles
                // success: it notifies the caller, then dismisses. The third lambda handles
                // failure.
                this@PrivilegeGoodsDetailDialog.launchRequest(UserPrivilegeApi::class.java, {
                    medalBuy(buyParam)
                }, {
                    onFinishedBuy()
                    dismissAllowingStateLoss()
                }, {
                    val errorMsg = it.errorMsg
                    // A null or blank server message falls back to a fixed failure text.
                    ToastHelper.showDelayed(
                        if (errorMsg.isNullOrBlank()) "购买失败，请稍后重试" else errorMsg
                    )
                    // Error code 5005 also opens UserChargeDialog on the activity, after the toast
                    // has been queued.
                    if (it.errorCode == 5005) {

                        UserChargeDialog(
                            fragmentActivity, "9"
                        ).show()
                    }
                })
            }
            createOwnerLifecycleJob(job, view)
        }
    }

    inner class LinkClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (ImageUtil.isDoubleClick(view)) {
                return
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                data.linkUrl?.takeIf { !it.isBlank() }?.let {
                    if (it.startsWith("http://") || it.startsWith("https://")) {
                        InKeWebActivity.openLink(
                            view.context, WebKitParam(it, true)
                        )
                    } else {
                        RouterComponent.openLink(
                            fragmentActivity, it, false
                        )
                    }
                }
            }
            createOwnerLifecycleJob(job, view)
        }
    }
    //</editor-fold>
}
