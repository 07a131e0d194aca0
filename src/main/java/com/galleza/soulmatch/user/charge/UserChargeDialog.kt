package com.galleza.soulmatch.user.charge

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.GridSpacingItemDecoration
import com.galleza.soulmatch.PaymentManager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.WalletRepository
import com.galleza.soulmatch.bean.BannerContent
import com.galleza.soulmatch.bean.PaymentBean
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.track.ChargePostTrack
import com.galleza.soulmatch.track.HighChargePostTrack
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.viewmodel.BannerViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 充值页面
 */
class UserChargeDialog(
    activity: FragmentActivity,
    private val from: String = "",
    private var outSideListener: (() -> Unit)? = {},
    private var onBackPressedListener: (() -> Unit)? = {},
    private val highChargeMode: Boolean = false
) : BottomBaseDialog(activity) {

    private val sourceTag = if (highChargeMode) {
        "audio_and_video"
    } else {
        "fast_charge_discount"
    }

    private val bannerByMoney = mutableMapOf<Int, BannerContent>()
    lateinit var banner: BannerViewModel

    lateinit var model: UserChargeModel
    lateinit var adapter: PaymentAdapter

    @SuppressLint("ClickableViewAccessibility")
    override fun onContentCreated(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_user_charge, parent)
        val wechatType = parent.findViewById<View>(R.id.charge_type_wechat)
        val alipayType = parent.findViewById<View>(R.id.charge_type_alipay)
        val list = parent.findViewById<RecyclerView>(R.id.charge_list)
        val close = parent.findViewById<View>(R.id.close)
        val title = parent.findViewById<TextView>(R.id.charge_title)
        val chargeBanner = parent.findViewById<SafetySimpleDraweeView>(R.id.charge_banner)

        activity?.let {
            model = ViewModelHelper.of(it).get(UserChargeModel::class.java)
        }
        banner = ViewModelHelper.of(this).get(BannerViewModel::class.java)


        WalletRepository.fetchWallet {
            view?.findViewById<TextView>(R.id.gold_count)?.text =
                it.gold.toString()

        }
        model.type.observe(
            viewLifecycleOwner,
            {
                wechatType.isSelected = it == 1
                alipayType.isSelected = it == 2
            }
        )

        wechatType.enableAccessibilityClick()
        wechatType.setOnClickListener {
            model.type.value = 1
        }
        alipayType.enableAccessibilityClick()
        alipayType.setOnClickListener {
            model.type.value = 2
        }

        adapter = PaymentAdapter(requireContext())
        if (highChargeMode) {
            adjustListHeight(3)
        } else {
            adjustListHeight(6)
        }

        list.layoutManager = SafeGridLayoutManager(list.context, 3)
        list.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount = 3, spaceHorizontal = 6, spaceVertical = 10
            )
        )
        list.adapter = adapter

        chargeBanner.enableAccessibilityClick()
        chargeBanner.setOnClickListener { }

        title.text = if (highChargeMode) "\u91d1\u5e01\u4e0d\u8db3\u4e00\u5206\u949f\u901a\u8bdd\uff0c\u9a6c\u4e0a\u5145\u503c" else ""

        PaymentManager.fetchPaymentList(sourceTag) {
            if (view != null) {
                if (model.list.isNotEmpty()) model.list.clear()
                model.haveCharged = it.balance.haveCharged
                model.discountAct = it.discountAct
                model.list.addAll(it.payments)
                applyPaymentsToModel(it.payments)
                adapter.notifyDataSetChanged()
                adjustListHeight(adapter.itemCount)
                val select = model.select.value ?: 0
                showBannerFor(select)
                if (highChargeMode) {
                    HighChargePostTrack(
                        first_recharge = "${if (!model.haveCharged) "1" else "0"}",
                        recharge_path = from
                    ).send()
                } else {
                    ChargePostTrack(
                        first_recharge = "${if (!model.haveCharged) "1" else "0"}",
                        recharge_path = from
                    ).send()
                }

            }
        }

        banner.bannerData.observe(viewLifecycleOwner, {
            if (it != null && view != null) {
                bannerByMoney.putAll(it.associateBy { b -> b.chargePaymentKey?.money ?: 0 })
                val select = model.select.value ?: 0
                showBannerFor(select)
            }
        })
        banner.loadBannerData(10)

        close.enableAccessibilityClick()
        close.setOnClickListener { dismiss() }
        parent.findViewById<View>(R.id.charge_pay).run {
            enableAccessibilityClick()
            setOnClickListener(PayClickListener(this@UserChargeDialog))
        }

        //点击内容区域以外时回调，并按需关闭弹窗
        dialog?.window?.decorView?.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                val layoutX = event.x
                val layoutY = event.y

                if (layoutX < -10 || layoutY < -10 || layoutX >= requireView().findViewById<LinearLayout>(R.id.root_view).width + 10 || layoutY >= requireView().findViewById<LinearLayout>(
                        R.id.root_view
                    ).height + 20
                ) {
                    outSideListener?.invoke()
                    if (isDismissable()) dismiss()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    val vm get() = model

    fun isHighChargeMode() = highChargeMode

    fun getFrom() = from

    /**
     * A paid top-up: the list (first-charge offers) and the balance are asked for again.
     */
    fun onChargeSuccess() {
        reloadPaymentList()
        WalletRepository.fetchWallet {
            view?.findViewById<TextView>(R.id.gold_count)?.text = it.gold.toString()
        }
    }

    private fun applyPaymentsToModel(payments: List<PaymentBean>) {
        val act = model.discountAct

        if (act?.isOn == true) {
            model.select.value = if (1 == act.drawFlag) 1 else 0
        } else {
            val idx = payments.indexOfFirst { it.value == 600 }
            model.select.value = if (idx >= 0) idx else 0
        }
    }

    private fun reloadPaymentList() {
        if (view != null) {
            PaymentManager.fetchPaymentList(sourceTag) {
                if (view != null) {
                    if (model.list.isNotEmpty()) model.list.clear()
                    model.haveCharged = it.balance.haveCharged
                    model.discountAct = it.discountAct
                    model.list.addAll(it.payments)
                    applyPaymentsToModel(it.payments)
                    adapter.notifyDataSetChanged()
                    adjustListHeight(adapter.itemCount)
                    val select = model.select.value ?: 0
                    showBannerFor(select)
                }
            }
        }
    }

    private fun adjustListHeight(size: Int) {
        //一行多少，有几行
        val spanCount = 3
        val itemHeight = 84.dpToPxInt()
        val gap = 6.dpToPxInt()
        val lineCount: Int = (size + spanCount - 1) / spanCount
        parent.findViewById<RecyclerView>(R.id.charge_list)?.layoutParams?.apply {
            height = (itemHeight * lineCount) + gap * (lineCount - 1)
        }
    }

    /**
     * 只改变新旧两个选项（新的渲染selected, 旧的取消selected渲染）
     */
    internal fun selectItem(index: Int) {
        val model = model
        val old = model.select.value ?: 0
        if (old == index) return
        model.select.value = index
        adapter.notifyItemChanged(old)
        adapter.notifyItemChanged(index)
        showBannerFor(index)
    }

    private fun showBannerFor(index: Int) {
        AppLog.debug("select=$index".formatLogMessage())
        if (index in 0 until model.list.size) {
            val chargePaymentData = model.list[index] ?: return
            val bannerContent = bannerByMoney[chargePaymentData.value]
            bannerContent?.let {
                requireView().findViewById<SafetySimpleDraweeView>(R.id.charge_banner)?.visibility =
                    View.VISIBLE
                requireView().findViewById<SafetySimpleDraweeView>(R.id.charge_banner)
                    ?.setImageURI(it.pic)
                return
            }
            requireView().findViewById<SafetySimpleDraweeView>(R.id.charge_banner)?.visibility =
                View.INVISIBLE
        }
    }

    override fun dismissIfCancelable() {
        super.dismissIfCancelable()
        onBackPressedListener?.invoke()
    }

    inner class PaymentAdapter(private val ctx: Context) :
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
        private var defaultViewType = 0
        private val drawViewType = 1
        private val discountViewType = 2
        private val layoutInflater = LayoutInflater.from(ctx)
        override fun onBindViewHolder(
            holder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
            position: Int
        ) {
            val data = model.list[position]
            val select = model.select.value
            val isSelected = select != null && select == position
            holder.itemView.isSelected = isSelected

            when (getItemViewType(position)) {
                drawViewType -> {
                    (holder as DrawViewHolder).setOnItemClick { reloadPaymentList() }
                }
                discountViewType -> {
                    (holder as DiscountViewHolder).bind(data, isSelected)
                    holder.itemView.enableAccessibilityClick()
                    holder.itemView.setOnClickListener { selectItem(position) }
                }
                else -> {
                    (holder as CardViewHolder).bind(data, isSelected)
                    holder.itemView.enableAccessibilityClick()
                    holder.itemView.setOnClickListener { selectItem(position) }
                }
            }

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            return when (viewType) {
                drawViewType -> {
                    val drawItemView =
                        layoutInflater.inflate(R.layout.dialog_item_charge_draw, parent, false)
                    DrawViewHolder(drawItemView)
                }
                discountViewType -> {
                    val discountItemView =
                        layoutInflater.inflate(R.layout.dialog_item_charge_discount, parent, false)

                    DiscountViewHolder(discountItemView)
                }
                else -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.dialog_item_charge_card, parent, false)
                    CardViewHolder(
                        itemView
                    )
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            var viewType = defaultViewType
            if (position == 0) {
                val data = model.list[position]
                val act = model.discountAct
                if (act?.isOn == true) {
                    if (1 == act.drawFlag) {
                        viewType = drawViewType
                    } else {
                        if (data.discount > 0) {
                            viewType = discountViewType
                        }
                    }
                }
            }
            return viewType
        }

        override fun getItemCount(): Int {
            return model.list.size
        }
    }

    override fun shouldUseOverlayWindow(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class CardViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val goldView: TextView by lazy { itemView.findViewById<TextView>(R.id.gold_count) }
        private val valueView: TextView by lazy { itemView.findViewById<TextView>(R.id.value_count) }
        private val cornerIconView: SimpleDraweeView by lazy { item.findViewById<SimpleDraweeView>(R.id.corner_icon) }

        @SuppressLint("")
        fun bind(data: PaymentBean, z: Boolean) {
            goldView.text = "${data.gold}"
            goldView.isSelected = z
            valueView.text = "${data.value / 100}"
            valueView.isSelected = z

            try {
                if (!data.cornerIcon?.icon.isNullOrEmpty()) {
                    cornerIconView.visibility = View.VISIBLE
                    cornerIconView.setImageURI(data.cornerIcon!!.icon)
                } else {
                    cornerIconView.visibility = View.GONE
                }
            } catch (e: Exception) {
                AppLog.error("UserChargeDialog, exception = " + e.message)
            }
        }
    }

    class DrawViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setOnItemClick(function: () -> Unit) {
            itemView.enableAccessibilityClick()
            itemView.setOnClickListener { function() }
        }
    }

    class DiscountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val goldView: TextView by lazy { itemView.findViewById<TextView>(R.id.gold_count) }
        private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
        private val discountView: TextView by lazy { itemView.findViewById<TextView>(R.id.discount_view) }
        private val originValueView: TextView by lazy { itemView.findViewById<TextView>(R.id.origin_value) }
        private val priceView: TextView by lazy { itemView.findViewById<TextView>(R.id.price_view) }

        init {
            val paint = titleView.paint
            val titleLen = paint.measureText("")
            val paddingStartAndEnd = titleView.paddingStart + titleView.paddingEnd
            titleView.layoutParams.width =
                (titleLen + paddingStartAndEnd + 2.dpToPxInt()).toInt()
        }

        fun bind(data: PaymentBean, z: Boolean) {
            goldView.text = "${data.gold}"
            goldView.isSelected = z
            goldView.setTextColor(itemView.context.resources.getColor(R.color.user_charge_card_text_color))
            discountView.text = "${data.discount / 10}"
            originValueView.text = "${data.originMoney / 100}"
            priceView.text = "${String.format("", (data.value.toDouble() / 100))}"
            originValueView.paint.flags = 16//Paint.STRIKE_THRU_TEXT_FLAG


            titleView.text =
                formatCountdown(data.countDownTime, data.desc)
            val disposable = Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil { data.countDownTime <= 0 }
                .map {
                    data.countDownTime--;
                    formatCountdown(data.countDownTime, data.desc)
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { timeText ->
                        titleView.text = timeText
                    },
                    { it.printStackTrace() }
                )

            this.itemView.addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                }

                override fun onViewDetachedFromWindow(v: View?) {
                    itemView.removeOnAttachStateChangeListener(this)
                    if (disposable != null && !disposable.isUnsubscribed) {
                        disposable.unsubscribe()
                    }
                }
            })
        }

        private fun formatCountdown(secondsLeft: Int, desc: String?): String {
            if (secondsLeft <= 0) return ""
            val h: Int = secondsLeft / 3600
            val m: Int = (secondsLeft - h * 3600) / 60
            val s = (secondsLeft - h * 3600 - m * 60)
            val descImpl =
                String.format(
                    "",
                    h,
                    m,
                    s
                )
            val descFormat = desc
            return if (!TextUtils.isEmpty(descFormat) && descFormat!!.contains("")) {
                String.format(
                    desc!!,
                    descImpl
                )
            } else {
                descImpl + ""
            }
        }
    }
}
