/*
 * Runs in-app payments through WeChat and Alipay, both one-time charges and recurring
 * subscriptions, and queries or reports a discount draw. Each pay method checks that the payment
 * app can be used, asks PaymentManager for an order or subscription, sets a one-shot result
 * listener, then hands off to the payment app. On success the listener reports the purchase and
 * payment result, then calls the caller's callback with 1 for success, 2 for failure and 3 for
 * cancel. The listeners live in shared static slots, so starting a second payment before the first
 * result arrives replaces the first listener.
 */
package com.galleza.soulmatch.user.charge

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.alipay.sdk.app.PayTask
import com.galleza.soulmatch.AesCrypto
import com.galleza.soulmatch.AliPayResult
import com.galleza.soulmatch.AlipaySubDeepLinkHandler
import com.galleza.soulmatch.FinanceApi
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.PaymentManager
import com.galleza.soulmatch.ReportManager
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.isInstalled
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.toJsonString
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.DiscountAct
import com.galleza.soulmatch.bean.PaymentBean
import com.galleza.soulmatch.wxapi.WXPayEntryActivity
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserChargeModel : BaseViewModel() {

    /**
     * The TYPE_ integers are values held in the type LiveData, while the PAY_ strings are the
     * channel names passed to PaymentManager.
     */
    companion object {
        const val TYPE_WECHAT = 1
        const val TYPE_ALIPAY = 2
        const val TYPE_WECHAT_SUBSCRIBE = 4
        const val TYPE_ALIPAY_SUBSCRIBE = 5
        const val PAY_ALIPAY = "alipay"
        const val PAY_WECHAT = "weixin"
    }

    /**
     * Starts at TYPE_WECHAT; created on first access, like select.
     */
    val type by lazy {
        MutableLiveData(TYPE_WECHAT)
    }

    val select by lazy {
        MutableLiveData(0)
    }

    val list: MutableList<PaymentBean> = mutableListOf()

    var discountAct: DiscountAct? = null
    var haveCharged: Boolean = false

    /**
     * Built once per model on first use and registered with the WeChat app id before any request
     * is sent.
     */
    private val iwxapi by lazy {
        WXAPIFactory.createWXAPI(GlobalContext.getAppContext(), WXAccount.getAppId()).apply {
            registerApp(WXAccount.getAppId())
        }
    }

    /**
     * Returns false only when WeChat is missing or too old; true means the order request was
     * started, not that payment succeeded.
     */
    fun chargeWithWeChat(act: FragmentActivity, data: PaymentBean, result: ((Int, String, String) -> Unit)? = null): Boolean {
        val weChat = iwxapi
        when {
            !weChat.isWXAppInstalled -> {
                //检测手机是否安装微信
                ToastHelper.showDelayed("你当前还未安装微信客户端")
                return false
            }
            // Rejects clients whose reported API level is below this fixed minimum.
            weChat.wxAppSupportAPI < 0x22000001 -> {
                //判断微信是否支持
                ToastHelper.showDelayed("暂不支持，请选择其他支付方式")
                return false
            }
        }
        // Everything below runs only when PaymentManager delivers an order, so a failed order
        // creation gives no callback at all.
        PaymentManager.createOrder(data, PAY_WECHAT) { order ->
            AppLog.debug(formatLogMessage("微信充值:${order.order}"))
            // The listener must be set before sendReq so the result coming back through
            // WXPayEntryActivity finds it.
            WXPayEntryActivity.listener = object : WXPayEntryActivity.PayResultListener {

                override fun onPayResult(ret: Int, msg: String) {
                    // Cleared first so a later result can't reach this stale order's handler.
                    WXPayEntryActivity.listener = null
                    if (ret == BaseResp.ErrCode.ERR_OK) {
                        ReportManager.reportPurchase(
                            data.value,
                            order.order,
                            data.id.toString(),
                            if (data.desc.isNullOrBlank()) "金币${data.gold}" else data.desc
                        )
                        PaymentManager.reportPaymentResult(order.order, ret.toString(), msg)
                    }
                    // ERR_COMM gives 2 and ERR_USER_CANCEL gives 3; every other code, ERR_OK among
                    // them, gives 1.
                    result?.invoke(
                        when (ret) {
                            BaseResp.ErrCode.ERR_COMM -> {
                                2
                            }
                            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                                3
                            }
                            else -> {
                                1
                            }
                        }, ret.toString(), msg)
                }

            }
            // All signing fields come from the server order; only the app id and the fixed package
            // value are set locally.
            val req = PayReq().apply {
                appId = WXAccount.getAppId()
                partnerId = order.partnerid
                prepayId = order.prepayid
                packageValue = "Sign=WXPay"
                nonceStr = order.noncestr
                timeStamp = order.timestamp
                sign = order.sign
            }
            weChat.sendReq(req)
        }
        return true
    }

    /**
     * Same flow as chargeWithWeChat, but it opens a WeChat business web view for a contract
     * instead of a pay request.
     */
    fun subscribeWithWechat(act: FragmentActivity, data: PaymentBean, result: ((Int, String, String) -> Unit)? = null): Boolean {
        val weChat = iwxapi
        when {
            !weChat.isWXAppInstalled -> {
                //检测手机是否安装微信
                ToastHelper.showDelayed("你当前还未安装微信客户端")
                return false
            }
            weChat.wxAppSupportAPI < 0x22000001 -> {
                //判断微信是否支持
                ToastHelper.showDelayed("暂不支持，请选择其他支付方式")
                return false
            }
        }
        PaymentManager.subscribe(data.id, PAY_WECHAT) { subscribe ->
            AppLog.debug(formatLogMessage("微信订阅:${subscribe.entrustId}"))
            // With a blank entrustId nothing is sent and no callback fires, though the method
            // still returns true.
            if (subscribe.entrustId.isNullOrBlank()) {
                return@subscribe
            }
            WXPayEntryActivity.listener = object : WXPayEntryActivity.PayResultListener {

                override fun onPayResult(ret: Int, msg: String) {
                    WXPayEntryActivity.listener = null
                    if (ret == BaseResp.ErrCode.ERR_OK) {
                        // Subscriptions report signId where charges report the order number.
                        ReportManager.reportPurchase(
                            data.value,
                            subscribe.signId,
                            data.id.toString(),
                            if (data.desc.isNullOrBlank()) "金币${data.gold}" else data.desc
                        )
                        PaymentManager.reportPaymentResult(subscribe.signId, ret.toString(), msg)
                    }
                    result?.invoke(
                        when (ret) {
                            BaseResp.ErrCode.ERR_COMM -> {
                                2
                            }
                            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                                3
                            }
                            else -> {
                                1
                            }
                        }, ret.toString(), msg)
                }

            }
            // Builds the request from the subscribe response and sends it once the listener is in
            // place.
            WXOpenBusinessWebview.Req().apply {
                businessType = 12
                queryInfo = hashMapOf(
                        "appid" to subscribe.appId,
                        "mch_id" to subscribe.mchId,
                        "nonce_str" to subscribe.nonce,
                        "pre_entrustweb_id" to subscribe.entrustId
                )
            }.also(weChat::sendReq)
        }
        return true
    }

    /**
     * Only the Alipay package is checked; there is no version check as there is for WeChat.
     */
    fun chargeWithAlipay(act: FragmentActivity, data: PaymentBean, handler: ((Int, String, String) -> Unit)? = null): Boolean {
        val context = GlobalContext.getAppContext()
        if (!context.isInstalled("com.eg.android.AlipayGphone")) {
            //检测手机是否安装支付宝
            ToastHelper.showDelayed("你当前还未安装支付宝客户端")
            return false
        }
        PaymentManager.createOrder(data, PAY_ALIPAY) { order ->
            AppLog.debug(formatLogMessage("支付宝充值:${order.order}"))
            // PayTask.pay blocks until Alipay returns, so it runs on the IO dispatcher; the result
            // is then handled on Main.
            createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.IO) {
                val payResult = try {
                    // This decrypted order string is local to the try block; order.order further
                    // down still refers to the server order.
                    val order = AesCrypto.decrypt(order.sign_date)
                    val result = PayTask(act).pay(order, true) ?: ""
                    AliPayResult(result)
                } catch (e: Exception) {
                    // Any failure while decrypting or paying leaves payResult null, and then no
                    // toast and no callback happen.
                    null
                }
                GlobalScope.launch(Dispatchers.Main) {
                    payResult?.apply {
                        if (isSuccess()) {
                            ReportManager.reportPurchase(
                                data.value,
                                order.order,
                                data.id.toString(),
                                if (data.desc.isNullOrBlank()) "金币${data.gold}" else data.desc
                            )
                            // The success status is reported as the literal "9000", with the raw
                            // result string as the message.
                            PaymentManager.reportPaymentResult(order.order, "9000", result)
                        } else {
                            ToastHelper.showDelayed(getStatusMessage())
                        }
                        handler?.invoke(
                                when (true) {
                                    isUserCancelled() -> 3
                                    isSuccess() -> 1
                                    else -> 2
                                },
                                getStatus(),
                                "支付宝充值${
                                when (true) {
                                    isUserCancelled() -> "用户取消"
                                    isSuccess() -> "成功"
                                    else -> "失败(err=${getStatus()}, msg=${getStatusMessage()})"
                                }}"
                        )
                    }
                }
            }, act)
        }
        return true
    }

    /**
     * Opens the Alipay signing page by deep link; the outcome arrives later through
     * AlipaySubDeepLinkHandler.
     */
    fun subscribeWithAlipay(act: FragmentActivity,
                            data: PaymentBean,
                            handler: ((Int, String, String) -> Unit)? = null): Boolean {
        val context = GlobalContext.getAppContext()
        if (!context.isInstalled("com.eg.android.AlipayGphone")) {
            //检测手机是否安装支付宝
            ToastHelper.showDelayed("你当前还未安装支付宝客户端")
            return false
        }
        PaymentManager.subscribe(data.id, PAY_ALIPAY) { subscribe ->
            AppLog.debug(formatLogMessage("支付宝订阅:${subscribe.uri}"))
            // A blank uri ends the flow silently, as with a blank entrustId on WeChat.
            if (subscribe.uri.isNullOrBlank()) {
                return@subscribe
            }
            AlipaySubDeepLinkHandler.setOnParamsCallback {
                // Unregisters itself on the first call so later deep links don't repeat the
                // reporting.
                AlipaySubDeepLinkHandler.setOnParamsCallback(null)
                AppLog.debug(formatLogMessage(toJsonString(it)))
                // Only code "10000" counts as success; for example, a code of "40004" gives ret
                // false, a toast with msg, and a callback of (2, "40004", msg).
                val ret = it["code"] == "10000"
                // A missing code yields "UNDEFINED" and a failed result.
                val result = it["code"] ?: "UNDEFINED"
                val message = it["msg"] ?: "未知错误"
                if (ret) {
                    ReportManager.reportPurchase(
                        data.value,
                        subscribe.signId,
                        data.id.toString(),
                        if (data.desc.isNullOrBlank()) "金币${data.gold}" else data.desc
                    )
                    PaymentManager.reportPaymentResult(subscribe.signId, result, message)
                } else {
                    ToastHelper.showDelayed(message)
                }
                handler?.invoke(if (ret) 1 else 2, result, message)
            }
            // The callback must be registered before this launch, because the deep link can come
            // back at any time after it.
            Intent(Intent.ACTION_VIEW, Uri.parse(subscribe.uri)).apply(act::startActivity)
        }
        return true
    }

    /**
     * Runs action only when the response has errorCode 0; a null response or any other code does
     * nothing.
     */
    fun reportDraw(uid: Int, action: () -> Unit) {
        launchRequest(FinanceApi::class.java, request = {
            drawDiscount(uid)
        }, onSuccess = { ret ->
            if (ret?.errorCode == 0) action()
        })
    }

    /**
     * Same rule as reportDraw, but the action is optional, so the call can be used only to fire
     * the status request.
     */
    fun queryDraw(uid: Int, action: (() -> Unit)? = null) {
        launchRequest(FinanceApi::class.java, request = {
            getDiscountDrawStatus(uid)
        }, onSuccess = { ret ->
            if (ret?.errorCode == 0) action?.invoke()
        })
    }

}
