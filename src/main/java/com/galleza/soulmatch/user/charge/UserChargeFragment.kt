/*
 * Shows a recharge screen with a three-column grid of payment tiers, two payment channels (type 1
 * and type 2), an agreement link, a balance label and a banner. The tier list, the selected index
 * and the channel type are stored in a UserChargeModel taken from the host activity. The adapter
 * reads the list and the selection on every bind, so the list must be changed before the adapter
 * is notified. When the view is created, the tiers are fetched and the tier worth 600 is
 * preselected. The pay button starts the chosen channel for the selected tier, reports the
 * outcome, and on result 1 fetches the tiers again.
 */
package com.galleza.soulmatch.user.charge

import com.galleza.soulmatch.formatLogMessage

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.BlockDecryptor
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.GridSpacingItemDecoration
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.PaymentManager
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.WalletRepository
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.PaymentBean
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.track.ChargePostTrack
import com.galleza.soulmatch.track.ChargeResultTrack
import com.galleza.soulmatch.view.HomeBannerView
import com.galleza.soulmatch.view.TimelineTitleBar
import com.galleza.soulmatch.viewmodel.BannerViewModel
import com.galleza.soulmatch.setVisible
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The model, adapter and banner fields are lateinit and are only assigned in onViewCreated, so
 * every listener and fetch callback depends on that method having run first.
 */
class UserChargeFragment : BaseFragment() {

    lateinit var model: UserChargeModel
    lateinit var adapter: PaymentAdapter
    lateinit var banner: BannerViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_charge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取 ViewModel
        activity?.let {
            // The model is scoped to the activity, not to this fragment, so list, select and type
            // keep their values when the fragment view is recreated; it is assigned only when the
            // activity is present.
            model = ViewModelHelper.of(it).get(UserChargeModel::class.java)
        }
        // The banner model is scoped to this fragment, unlike the payment model above.
        banner = ViewModelHelper.of(this).get(BannerViewModel::class.java)

        // 绑定返回点击事件
        view.findViewById<TimelineTitleBar>(R.id.titleBar).setLeftClick {
            activity?.finish()
        }
        // 设置右边的文字
        view.findViewById<TimelineTitleBar>(R.id.titleBar).setRightView {
            text = ""
            setTextColor(Color.parseColor(""))
            enableAccessibilityClick()
            setOnClickListener(GoldLinkClickListener())
        }
        // 绑定充值列表数据
        // 初始化 列表数据
        adapter = PaymentAdapter()
        val list = view.findViewById<RecyclerView>(R.id.charge_list)
        // Sizes the grid for six cards (two rows) before any data arrives; the fetch callback
        // below resizes it to the real tier count.
        refreshChargeList(6)
        // The column count of 3 must match the divisor in refreshChargeList, or the computed
        // height will not fit the rows.
        list.layoutManager = SafeGridLayoutManager(list.context, 3)
        list.addItemDecoration(GridSpacingItemDecoration(3, 15, 6))
        list.adapter = adapter
        // 绑定支付方式选项
        model.type.observe(viewLifecycleOwner) { type: Int? ->
            when (type) {
                1 -> {
                    view.findViewById<ImageView>(R.id.check_wechat).isSelected = true
                    view.findViewById<ImageView>(R.id.check_alipay).isSelected = false
                }
                2 -> {
                    view.findViewById<ImageView>(R.id.check_wechat).isSelected = false
                    view.findViewById<ImageView>(R.id.check_alipay).isSelected = true
                }
            }
        }
        // 微信选项点击事件
        view.findViewById<LinearLayout>(R.id.charge_type_wechat).apply {
            enableAccessibilityClick()
            setOnClickListener(ChargeTypeWechatClickListener())
        }
        // 支付宝选项点击事件
        view.findViewById<LinearLayout>(R.id.charge_type_alipay).apply {
            enableAccessibilityClick()
            setOnClickListener(ChargeTypeAlipayClickListener())
        }
        // 协议
        view.findViewById<TextView>(R.id.agreement).apply {
            // Only the bracketed title carries the span, and tapping it opens the charge protocol
            // URL in the in-app web page.
            text = SpannableStringBuilder().append("")
                    .append("《用户充值协议》", object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            InKeWebActivity.openLink(this@UserChargeFragment.context,
                                    WebKitParam(GlobalContext.getString3(R.string.url_charge_protocol), true))
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.parseColor("")
                            ds.isUnderlineText = false
                        }
                    }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The ClickableSpan gets taps only with LinkMovementMethod; a highlight colour of 0
            // stops the tapped text from being tinted.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = 0
        }
        // 立即支付按钮
        view.findViewById<TextView>(R.id.charge).apply {
            enableAccessibilityClick()
            setOnClickListener(ChargeButtonClickListener())
        }

        // The callback can run after the view is destroyed, so it returns early in that case.
        // Otherwise it replaces the model list and preselects the first tier whose value is 600:
        // for tiers 300, 600 and 1200, index 1 is selected. If no tier matches, select keeps its
        // previous value.
        PaymentManager.fetchPaymentList(sourceFrom) {
            if (this@UserChargeFragment.view == null) return@fetchPaymentList
            // Clearing before addAll stops a repeated fetch from appending duplicate tiers to the
            // shared list.
            if (model.list.isNotEmpty()) model.list.clear()
            model.haveCharged = it.balance.haveCharged
            it.payments.apply {
                model.list.addAll(this)
                // 默认选中 600 的档位
                for ((index, item) in this.withIndex()) {
                    if (item.value == 600) {
                        model.select.value = index
                        break
                    }
                }
            }
            // A full refresh is needed because the list was replaced as a whole, and the grid
            // height is then recomputed for the new count.
            adapter.notifyDataSetChanged()
            refreshChargeList(adapter.itemCount)
            // Reports the screen load once per fetch, sending "0" if the user has charged before
            // and "1" otherwise.
            ChargePostTrack(
                    if (model.haveCharged) "0" else "1",
                    sourceFrom
            ).send()
        }

        // set banner data
        view.findViewById<HomeBannerView>(R.id.charge_banner).apply {
            type = decode(charArrayOf()).intern()
            // The ratio is set before reallyHeight is read, so the layout height below is derived
            // from it.
            ratio = 4.6f
            layoutParams?.let {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = this.reallyHeight
            }
            // The banner starts empty and is filled only when bannerData delivers a list.
            clearData()
        }
        // Null data is ignored. An empty list hides the banner, and a non-empty list shows it and
        // passes the items in.
        banner.bannerData.observe(viewLifecycleOwner) { data ->
            if (data == null || this@UserChargeFragment.view == null) return@observe
            if (data.isEmpty()) {
                view.findViewById<HomeBannerView>(R.id.charge_banner)?.setVisible(false)
            } else {
                view.findViewById<HomeBannerView>(R.id.charge_banner)?.setVisible(true)
                view.findViewById<HomeBannerView>(R.id.charge_banner)?.setData(data)
            }
        }
        // load banner data
        banner.loadBannerData(11)
    }

    override fun onDestroyView() {
        // Clears the banner items while the view still exists, matching the clearData call made
        // during setup.
        view?.findViewById<HomeBannerView>(R.id.charge_banner)?.clearData()
        super.onDestroyView()
    }

    /**
     * Runs after a successful payment. Unlike the first fetch, it selects index 0 instead of the
     * 600 tier and sends no ChargePostTrack. On an empty list, index 0 is out of range, and the
     * pay button's bounds check rejects it.
     */
    private fun reloadPayments() {
        // 视图可能已经销毁
        view ?: return
        PaymentManager.fetchPaymentList(sourceFrom) {
            view ?: return@fetchPaymentList
            if (model.list.isNotEmpty()) model.list.clear()
            model.haveCharged = it.balance.haveCharged
            it.payments.apply {
                model.list.addAll(this)
                // 默认选中首个
                model.select.value = 0
            }
            adapter.notifyDataSetChanged()
            refreshChargeList(adapter.itemCount)
        }
    }

    /**
     * Read from the fragment arguments on every access and passed into every tracking event; if
     * the arguments or the key are missing, the fallback value is used.
     */
    private val sourceFrom: String
        get() = arguments?.getString("arg_from") ?: ""

    override fun onResume() {
        super.onResume()
        // 获取最新的余额
        WalletRepository.fetchWallet { wallet ->
            view ?: return@fetchWallet
            view?.findViewById<TextView>(R.id.gold_count)?.text = wallet.gold.toString()
        }
    }

    /**
     * A null selection counts as 0, and choosing the current index does nothing. Only the old and
     * new rows are rebound: moving from 0 to 4 notifies positions 0 and 4, and each reads the new
     * select value in onBindViewHolder.
     */
    private fun setSelectedIndex(index: Int) {
        val oldIndex = model.select.value ?: 0
        if (oldIndex == index) return
        model.select.value = index
        adapter.notifyItemChanged(oldIndex)
        adapter.notifyItemChanged(index)
    }

    private fun refreshChargeList(paymentCount: Int) {
        // Ceiling division over three columns. For 7 tiers, (7 + 2) / 3 gives 3 rows, so the
        // height is 3 × 84dp plus 2 × 6dp gaps.
        val rows = (paymentCount + 3 - 1) / 3
        val itemHeight = 84.dpToPxInt()
        val spaceHeight = 6.dpToPxInt()
        view?.findViewById<RecyclerView>(R.id.charge_list)?.apply {
            layoutParams?.height = rows * itemHeight + (rows - 1) * spaceHeight
        }
    }

    inner class PaymentAdapter : RecyclerView.Adapter<PaymentViewHolder>() {

        /**
         * The index is captured when the row is bound; because later list changes trigger a full
         * rebind, the index stays in step with the list.
         */
        inner class PaymentItemClickListener(val index: Int) : View.OnClickListener {
            override fun onClick(v: View) {
                // Rapid repeat taps are filtered out before the selection changes.
                if (ImageUtil.isDoubleClick(v)) return
                GlobalScope.launch(Dispatchers.Main) { setSelectedIndex(index) }.createOwnerLifecycleJob(v)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder =
                PaymentViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.item_charge_card, parent, false))

        override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
            val bean = model.list[position]
            // Selection comes only from model.select, so a row changes its look only when it is
            // rebound.
            val selected = model.select.value == position
            with(holder) {
                bind(bean, selected)
            }
            holder.itemView.apply {
                isSelected = selected
                enableAccessibilityClick()
                // A new listener is attached on every bind so that it carries the row's current
                // position.
                setOnClickListener(PaymentItemClickListener(position))
            }
        }

        override fun getItemCount(): Int = model.list.size
    }

    inner class ChargeTypeWechatClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            // Posts type 1, and the type observer in onViewCreated then moves the check mark.
            GlobalScope.launch(Dispatchers.Main) { model.type.postValue(1) }.createOwnerLifecycleJob(v)
        }

    }

    inner class ChargeTypeAlipayClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            // Posts type 2; the pay button later reads this value to choose the Alipay path.
            GlobalScope.launch(Dispatchers.Main) { model.type.postValue(2) }.createOwnerLifecycleJob(v)
        }

    }

    inner class ChargeButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            // The payment is abandoned if the list is empty, type or select is null, the index is
            // out of range, or the activity is gone or finishing.
            GlobalScope.launch(Dispatchers.Main) {
                AppLog.debug(formatLogMessage("select=${model.select.value}, type=${model.type.value}"))
                if (model.list.isNullOrEmpty()) return@launch
                val type = model.type.value ?: return@launch
                val index = model.select.value ?: return@launch
                if (index < 0 || index >= model.list.size) return@launch
                val activity = this@UserChargeFragment.activity ?: return@launch
                if (activity.isDestroyed || activity.isFinishing) return@launch
                val bean = model.list[index]
                // Each charge call returns whether the payment could be started. An unknown type
                // also counts as false, so both cases reach the failure report below.
                val payResult: Boolean = when (type) {
                    1 -> {
                        // The callback reports the channel's result, code and message. A result of
                        // 1 triggers reloadPayments, which also resets the selection to the first
                        // tier.
                        model.chargeWithWeChat(activity, bean) { result, code, msg ->
                            ChargeResultTrack(
                                    bean.id.toString(),
                                    "weixin",
                                    result.toString(),
                                    code,
                                    msg,
                                    if (model.haveCharged) "0" else "1",
                                    sourceFrom
                            ).send()
                            if (result == 1) reloadPayments()
                        }
                    }
                    2 -> {
                        model.chargeWithAlipay(activity, bean) { result, code, msg ->
                            ChargeResultTrack(
                                    bean.id.toString(),
                                    "alipay",
                                    result.toString(),
                                    code,
                                    msg,
                                    if (model.haveCharged) "0" else "1",
                                    sourceFrom
                            ).send()
                            if (result == 1) reloadPayments()
                        }
                    }
                    else -> false
                }
                // When the payment could not be started, a result of "2" is reported with code
                // "UNDEFINED" and no message.
                if (!payResult) {
                    ChargeResultTrack(
                            bean.id.toString(),
                            if (1 == type) "weixin" else "alipay",
                            "2",
                            "UNDEFINED",
                            "",
                            if (model.haveCharged) "0" else "1",
                            sourceFrom
                    ).send()
                }
            }.createOwnerLifecycleJob(v)
        }
    }

    /**
     * A nested class rather than an inner one, so it takes its context from the clicked view
     * instead of from the fragment.
     */
    class GoldLinkClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                InKeWebActivity.openLink(
                        v.context,
                        WebKitParam(GlobalContext.getString3(R.string.url_gold), true)
                )
            }.createOwnerLifecycleJob(v)
        }
    }

    class PaymentViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        /**
         * Each lazy lookup runs on the first bind and is then cached for the life of this holder.
         */
        private val goldView: TextView by lazy { itemView.findViewById<TextView>(R.id.gold_count) }
        private val valueView: TextView by lazy { itemView.findViewById<TextView>(R.id.value_count) }
        private val cornerIconView: SimpleDraweeView by lazy { item.findViewById<SimpleDraweeView>(R.id.corner_icon) }

        @SuppressLint("")
        fun bind(data: PaymentBean, selected: Boolean) {
            goldView.text = "${data.gold}"
            goldView.isSelected = selected
            // Integer division by 100, so a value of 600 shows as 6 and 650 also shows as 6.
            valueView.text = "" + data.value / 100
            valueView.isSelected = selected
            // Gold and value are already set, so a failure while loading the corner icon is only
            // logged and the rest of the card stays bound.
            try {
                // The icon is shown only when its string is non-empty; otherwise the view is
                // removed from the layout.
                if (!TextUtils.isEmpty(data.cornerIcon?.icon)) {
                    cornerIconView.visibility = View.VISIBLE
                    cornerIconView.setImageURI(data.cornerIcon!!.icon)
                } else {
                    cornerIconView.visibility = View.GONE
                }
            } catch (e: Exception) {
                AppLog.error("UserChargeFragment, exception = ${e.message}")
            }
        }
    }

    private companion object {
        const val keyA = '\u6218'
        const val keyB = '\u4fed'
        const val keyC = '\u2FD6'
        const val keyD = '\u6455'

        // 按两个字符一组解密，结果的首字符为字符串长度
        fun decode(ciphertext: CharArray): String {
            val result = CharArray(ciphertext.size)
            val block = CharArray(2)

            var i = 0
            while (i < ciphertext.size) {
                block[0] = ciphertext[i]
                block[1] = ciphertext[i + 1]
                BlockDecryptor.decryptBlock(block, keyB, keyA, keyC, keyD)
                result[i] = block[0]
                result[i + 1] = block[1]
                i += 2
            }

            return String(result, 1, result[0].toInt())
        }
    }
}
