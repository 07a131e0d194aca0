/*
 * Wraps the payment server calls: loading the price tiers, creating one-off orders, reporting
 * payment results and creating subscription orders. Tier loading and order creation go through
 * requestBean on a main-thread scope, so their callbacks run on the main thread. Reporting and
 * subscribing go through ApiRequester.request instead. Where a reply carries a non-zero errorCode,
 * a toast is shown and the caller's callback is skipped. Tier lists may be reordered by
 * adjustPayments before the caller sees them, and reported order ids are encrypted first.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.PaymentBean
import com.galleza.soulmatch.bean.PaymentCreateParam
import com.galleza.soulmatch.bean.PaymentListBean
import com.galleza.soulmatch.bean.PaymentOrder
import com.galleza.soulmatch.bean.SubscribeBean
import com.galleza.soulmatch.bean.SubscribeParam
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.apache.commons.codec.binary.Hex

object PaymentManager {
    /**
     * SupervisorJob keeps one failed request from cancelling the other requests launched in this
     * scope, and Dispatchers.Main puts both callbacks on the main thread.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Runs a call whose reply is the bean itself (not an ApiResult) on the main thread: onSuccess
     * gets the bean, onError the failure.
     */
    private fun <S, R> requestBean(
        service: Class<S>,
        apiCall: suspend S.() -> R,
        onSuccess: (R) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        mainScope.launch {
            val result = try {
                ApiRequester.service(service).apiCall()
            } catch (e: Exception) {
                // Cancellation is rethrown so that a cancelled coroutine stops instead of being
                // reported to onError as a failure.
                if (e is kotlinx.coroutines.CancellationException) throw e
                onError(e)
                // Returning here means that onSuccess never runs after onError.
                return@launch
            }
            onSuccess(result)
        }
    }

    fun fetchPaymentList(
        sourceFrom: String = "",
        call: (data: PaymentListBean) -> Unit
    ) {
        requestBean(
            PaymentApi::class.java,
            apiCall = {
                apiPaymentList(sourceFrom = sourceFrom)
            },
            onSuccess = { data ->
                if (data.errorCode != 0) {
                    // A null or blank server message falls back to the fixed text, and the
                    // caller's callback is not invoked.
                    ToastHelper.showDelayed(data.errorMsg.takeIf { it.isNullOrBlank().not() } ?: "拉取档位信息失败")
                    return@requestBean
                }
                if (data.discountAct != null) {
                    // The list is rearranged in place before call receives it, and adjustPayments
                    // still returns early if the discount is off.
                    adjustPayments(data)
                }
                call(data)
            },
            onError = {
                ToastHelper.showDelayed("拉取档位信息失败")
            }
        )
    }

    fun createOrder(
        data: PaymentBean,
        manner: String,
        call: (data: PaymentOrder) -> Unit
    ) {
        // wx_sign is "1" only when manner is exactly "weixin", and empty for any other manner.
        val param = PaymentCreateParam(
            0,
            charge_id = data.id,
            manner = manner,
            wx_sign = if ("weixin" == manner) "1" else "",
            extend_act = "",
            extend_data = "",
            coupon_id = data.couponId
        )
        requestBean(
            FinanceApi::class.java,
            apiCall = {
                createPayment(param)
            },
            onSuccess = { data ->
                if (data.errorCode != 0) {
                    ToastHelper.showDelayed(data.errorMsg.takeIf { it.isNullOrBlank().not() } ?: "创建支付订单失败")
                    return@requestBean
                }
                call(data)
            },
            onError = {
                ToastHelper.showDelayed("创建支付订单失败")
            }
        )
    }

    fun reportPaymentResult(
        order: String,
        status: String,
        result: String
    ) {
        // No success handler is passed, so whatever the server returns is not used here.
        ApiRequester.request(
            FinanceApi::class.java,
            apiCall = {
                notifyPaymentStatus(encryptOrder(order), "status_" + status, result)
            },
            onError = { error ->
                ToastHelper.showDelayed("上报支付结果失败")
            }
        )
    }

    fun subscribe(
        price: Int,
        manner: String,
        call: (data: SubscribeBean) -> Unit,
    ) {
        val param = SubscribeParam(
            charge_id = price,
            manner = manner,
            uid = UserManager.ins().loginUid,
            app_id = if ("alipay" == manner) {
                ""
            } else {
                WXAccount.getAppId()
            },
            return_app = if ("alipay" == manner) {
                "Y"
            } else {
                "Y"
            }
        )
        ApiRequester.request(
            FinanceApi::class.java,
            apiCall = {
                preEntrust(param)
            },
            onSuccess = { result ->
                if (result.errorCode != 0) {
                    ToastHelper.showDelayed(result.errorMsg.takeIf { it.isNullOrBlank().not() }
                        ?: "创建订阅订单失败")
                    return@request
                }
                result.data?.let(call)
            },
            onFailure = { error ->
                ToastHelper.showDelayed(error.errorMsg ?: "创建订阅订单失败")
            }
        )
    }

    // While the discount is on: unless drawFlag is 1, the payment with actType 1 goes first;
    // with drawFlag 1, a full list of 9 drops its last entry and gets a placeholder in front.
    private fun adjustPayments(data: PaymentListBean) {
        if (null == data.discountAct || false == data.discountAct?.isOn) {
            return
        }
        if (1 != data.discountAct?.drawFlag) {
            // For example, actTypes [0, 0, 1] become [1, 0, 0]: the first match is found, entries
            // with actType 1 are filtered out, and the match is put back at index 0.
            data.payments.find { it.actType == 1 }?.let { bean ->
                data.payments = data.payments.filter { it.actType != 1 }.toMutableList().apply {
                    add(0, bean)
                }
            }
        } else {
            // The work is done on a copy, and data.payments is replaced only when the list holds
            // exactly 9 entries; any other size leaves it unchanged.
            data.payments.toMutableList().apply {
                if (isEmpty() || size != 9) {
                    return@apply
                }
                removeLast()
                // The list stays at 9 entries: the last one is dropped and a placeholder bean is
                // inserted at index 0.
                add(0, PaymentBean(Int.MAX_VALUE, 0, 0, "", 0))
                data.payments = this
            }
        }
    }

    // RSA-encrypts the order with the bundled public key and returns it hex-encoded.
    private fun encryptOrder(order: String): String {
        // The key is read from the app assets on every call.
        return Hex.encodeHexString(
            RsaUtils.rsaEncrypt(
                order.toByteArray(Charsets.UTF_8),
                RsaUtils.loadPublicKey(GlobalContext.getAppContext().resources.assets.open("rsa_public_key.pem"))
            )
        )
    }
}
