/*
 * Starts a payment from the charge dialog when its pay view is clicked. The click is dropped if
 * ImageUtil.isDoubleClick says so; otherwise a main-thread coroutine, passed to
 * createOwnerLifecycleJob with the view, reads the dialog view model's list, select index and
 * type. Type 1 pays through chargeWithWeChat and type 2 through chargeWithAlipay. Each gets a
 * result callback that sends a HighChargeResultTrack or a ChargeResultTrack event, chosen by
 * dialog.isHighChargeMode(), and calls dialog.onChargeSuccess() when the result is 1. When the
 * charge call itself returns false, a failure event is sent at once.
 */
package com.galleza.soulmatch.user.charge

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.logd
import com.galleza.soulmatch.track.ChargeResultTrack
import com.galleza.soulmatch.track.HighChargeResultTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds the dialog whose view model, activity and tracking helpers every step reads; all of them
 * are read inside the coroutine at click time, not when the listener is built.
 */
class PayClickListener(private val dialog: UserChargeDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            ("select=${dialog.vm.select.value}, type=${dialog.vm.type.value}").formatLogMessage().logd()
            // Proceeds only with a non-empty list, a non-null type and a select index in 0 until
            // list.size; for example, with three options a select of 3 or -1 skips the whole
            // charge without any event.
            if (!dialog.vm.list.isNullOrEmpty() && dialog.vm.type.value != null && dialog.vm.select.value != null && dialog.vm.select.value!! >= 0 && dialog.vm.select.value!! < dialog.vm.list.size) {
                // A null activity also skips the charge, and the destroyed or finishing check
                // below keeps a payment from starting on a closing screen.
                dialog.activity?.apply {
                    if (isDestroyed || isFinishing) {
                        return@apply
                    }
                    val bean =
                        dialog.vm.list.elementAt(dialog.vm.select.value!!)
                    // Holds the Boolean returned by the chosen charge call; any type other than 1
                    // or 2 yields false and so reaches the failure event below.
                    val chargeSuccess = when (dialog.vm.type.value) {
                        1 -> {
                            // The lambda receives res, code and message, which are copied into the
                            // tracking event, with res turned into a string.
                            dialog.vm.chargeWithWeChat(this, bean) { res, code, message ->
                                if (dialog.isHighChargeMode()) {
                                    // The argument after message is "0" when vm.haveCharged is
                                    // true and "1" when it is false; the last argument is
                                    // dialog.getFrom().
                                    HighChargeResultTrack(
                                        bean.id.toString(),
                                        "weixin",
                                        res.toString(),
                                        code,
                                        message,
                                        if (dialog.vm.haveCharged) {
                                            "0"
                                        } else {
                                            "1"
                                        },
                                        dialog.getFrom()
                                    ).send()
                                } else {
                                    ChargeResultTrack(
                                        bean.id.toString(),
                                        "weixin",
                                        res.toString(),
                                        code,
                                        message,
                                        if (dialog.vm.haveCharged) {
                                            "0"
                                        } else {
                                            "1"
                                        },
                                        dialog.getFrom()
                                    ).send()
                                }
                                // Only res == 1 calls dialog.onChargeSuccess(); any other result
                                // is only tracked.
                                if (res == 1) {
                                    dialog.onChargeSuccess()
                                }
                            }
                        }
                        2 -> {
                            // Same flow as the WeChat branch, with the channel string "alipay".
                            dialog.vm.chargeWithAlipay(this, bean) { res, code, message ->
                                if (dialog.isHighChargeMode()) {
                                    HighChargeResultTrack(
                                        bean.id.toString(),
                                        "alipay",
                                        res.toString(),
                                        code,
                                        message,
                                        if (dialog.vm.haveCharged) {
                                            "0"
                                        } else {
                                            "1"
                                        },
                                        dialog.getFrom()
                                    ).send()
                                } else {
                                    ChargeResultTrack(
                                        bean.id.toString(),
                                        "alipay",
                                        res.toString(),
                                        code,
                                        message,
                                        if (dialog.vm.haveCharged) {
                                            "0"
                                        } else {
                                            "1"
                                        },
                                        dialog.getFrom()
                                    ).send()
                                }
                                if (res == 1) {
                                    dialog.onChargeSuccess()
                                }
                            }
                        }
                        else -> false
                    }

                    // A false return is reported as result "2", code "UNDEFINED" and a message
                    // stating that the payment client is not installed or its version is
                    // unsupported, using the same high-charge or regular event choice as the
                    // callbacks.
                    if (!chargeSuccess) {
                        if (dialog.isHighChargeMode()) {
                            HighChargeResultTrack(
                                bean.id.toString(),
                                if (1 == dialog.vm.type.value) "weixin" else "alipay",
                                "2",
                                "UNDEFINED",
                                "未安装支付客户端或者支付客户端版本不支持",
                                if (dialog.vm.haveCharged) {
                                    "0"
                                } else {
                                    "1"
                                },
                                dialog.getFrom()
                            ).send()
                        } else {
                            ChargeResultTrack(
                                bean.id.toString(),
                                if (1 == dialog.vm.type.value) "weixin" else "alipay",
                                "2",
                                "UNDEFINED",
                                "未安装支付客户端或者支付客户端版本不支持",
                                if (dialog.vm.haveCharged) {
                                    "0"
                                } else {
                                    "1"
                                },
                                dialog.getFrom()
                            ).send()
                        }
                    }
                }
            }
        }.createOwnerLifecycleJob(v)
    }
}
