/*
 * Sends gifts to users through GiftApi and turns each server reply into caller callbacks and
 * on-screen feedback. sendGifts sends most gifts to the plain sendGift endpoint, but a
 * one-recipient combo gift goes to sendComboGift. Bag gifts use sendBagGift, and sendGiftSilently
 * fires a combo message and ignores the reply. Every handled reply is judged by dmError == 0; on
 * failure the caller's fail callback runs before the shared 701, 5003 or generic error UI.
 * sendComboGift can write seq and comboCode back into the caller's GiftBean, so that bean carries
 * combo state between calls.
 */
package com.galleza.soulmatch

import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.http.ApiMessageSendBagGiftParam
import com.galleza.soulmatch.http.ApiMessageSendGiftCMSGParam
import com.galleza.soulmatch.http.ApiMessageSendGiftParam
import com.galleza.soulmatch.http.GiftBagSendBean
import com.galleza.soulmatch.http.GiftBagSendItem
import com.galleza.soulmatch.http.GiftSendBean
import com.galleza.soulmatch.user.charge.UserChargeDialog

/**
 * 礼物发送类
 */
class GiftSender {
    /**
     * No fields live here, so every call works only from its arguments; any per-gift state sits in
     * the GiftBean the caller passes in.
     */
    companion object {

        /**
         * 发送礼物给单个用户
         *
         * @param toId 接收礼物的用户ID
         * @param gift 要发送的礼物
         * @param success 发送成功回调
         * @param fail 发送失败回调
         * @param plain 为 true 时始终走普通礼物发送接口
         */
        fun sendToUser(
            toId: Int,
            gift: GiftBean,
            success: (GiftSendBean) -> Unit = {},
            fail: (GiftSendBean?) -> Unit = {},
            plain: Boolean = false
        ) {
            // The one-element array is what lets sendGifts pick the single-user combo branch;
            // sendGifts also accepts arrays of any length.
            sendGifts(intArrayOf(toId), gift, success, fail, plain)
        }

        /**
         * 赠送礼物的统一入口
         *
         * @param users 接收礼物的用户ID列表
         * @param gift 要发送的礼物
         * @param success 发送成功回调
         * @param fail 发送失败回调
         * @param plain 为 true 时始终走普通礼物发送接口
         */
        fun sendGifts(
            users: IntArray,
            gift: GiftBean,
            success: (GiftSendBean) -> Unit = {},
            fail: (GiftSendBean?) -> Unit = {},
            plain: Boolean = false
        ) {
            // Branch order matters: plain wins outright, and more than one recipient always goes
            // to sendGiftRequest, so the combo check is only reached for a single recipient.
            when {
                plain -> sendGiftRequest(users, gift, success, fail)
                users.size > 1 -> sendGiftRequest(users, gift, success, fail)
                // For example, a COMBO gift with num 1 and isFromLuckyGift false goes to
                // sendComboGift, while the same gift with num 10, or flagged as from a lucky gift,
                // falls to the else branch.
                gift.type == GiftType.COMBO.value && gift.num == 1 && !gift.isFromLuckyGift -> {
                    sendComboGift(users[0], gift, success, fail)
                }
                else -> sendGiftRequest(users, gift, success, fail)
            }
        }

        /**
         * 发送连击礼物消息，不处理返回结果
         */
        fun sendGiftSilently(toId: Int, gift: GiftBean) {
            // With no onResult and an empty onError, neither the reply nor a request error reaches
            // the caller. Unlike sendComboGift, it uses gift.seq and gift.comboCode as they stand,
            // with no reset, and sends no buzId.
            NetworkRequest.launchRequest(GiftApi::class.java, {
                val param = ApiMessageSendGiftCMSGParam(
                    userId = toId,
                    giftId = gift.id,
                    seq = gift.seq,
                    comboCode = "${gift.comboCode}",
                    bundle = gift.num,
                    liveId = gift.liveId
                )
                sendGiftCmsg(param)
            }, onError = {
                // 请求异常时不做处理
            })
        }

        /**
         * 发送单用户连击礼物
         */
        fun sendComboGift(
            toId: Int,
            gift: GiftBean,
            onSuccess: (GiftSendBean) -> Unit,
            onFail: (GiftSendBean?) -> Unit
        ) {
            // A comboCode of zero or less starts a new combo: seq becomes 1 and comboCode becomes
            // the current time in milliseconds. Both writes change the caller's GiftBean, so a
            // later call with the same bean reuses that code.
            if (gift.comboCode <= 0) {
                gift.seq = 1
                gift.comboCode = System.currentTimeMillis()
            }

            NetworkRequest.launchRequest(GiftApi::class.java, {
                val param = ApiMessageSendGiftCMSGParam(
                    userId = toId,
                    giftId = gift.id,
                    seq = gift.seq,
                    comboCode = "${gift.comboCode}",
                    bundle = gift.num,
                    buzId = gift.buzId,
                    liveId = gift.liveId
                )
                // The result lambda below treats only dmError == 0 as success, so a null result
                // goes to the fail path.
                sendGiftCmsgOne(param)
            }, onResult = { result ->
                ResultDispatcher.dispatch<GiftSendBean>(
                    result,
                    success = {
                        result?.dmError == 0
                    },
                    result = {
                        it.msg.apply {
                            // These fields overwrite the returned message with local values: type
                            // is forced to COMBO, and comboCode is sent as the string form of the
                            // Long.
                            type = GiftType.COMBO.value
                            comboCode = gift.comboCode.toString()
                            this.seq = gift.seq
                            giftId = gift.id
                            giftName = gift.name
                        }
                        AppLog.debug(formatLogMessage("MessageStrategy gift id: ${gift.id} send success"))
                        onSuccess(it)
                    },
                    fail = { bean ->
                        onFail(bean)
                        if (result?.dmError == 701) {
                            "金币不足，请先充值哦".showDelayed()
                            // The charge dialog needs a FragmentActivity; if the top activity is
                            // any other kind, the user only sees the toast.
                            val activity = ActivityStack.topActivity()
                            if (activity is FragmentActivity) {
                                UserChargeDialog(activity, "2").show()
                            }
                        } else if (result?.dmError == 5003) {
                            ActivityStack.topActivity()?.apply {
                                // If the server sends no errorMsg, the dialog gets an empty
                                // string.
                                MaleLimitDialogActivity.Launcher(this, result.errorMsg ?: "").launch()
                            }
                        } else {
                            // Codes other than 701 and 5003 show the bean's errorMsg, or the
                            // default text when the bean or its message is null.
                            AppLog.debug(formatLogMessage("MessageStrategy gift ${gift.id} send fail"))
                            "${bean?.errorMsg ?: "赠送礼物失败"}".showDelayed()
                        }
                    }
                )
            }, onError = {
                // 请求异常时回调失败
                onFail(null)
            })
        }

        /**
         * 发送礼物请求的核心逻辑
         */
        private fun sendGiftRequest(
            toIds: IntArray,
            gift: GiftBean,
            onSuccess: (GiftSendBean) -> Unit,
            onFail: (GiftSendBean?) -> Unit
        ) {
            // A lucky gift is sent under luckyGiftId, but the success path below stamps gift.id on
            // the message. So the callback sees the regular id, not the one that was sent.
            val giftId = if (gift.isFromLuckyGift) gift.luckyGiftId else gift.id
            // One recipient goes in the third argument; several go as a list with 0 in that slot.
            val giftParams = if (toIds.size == 1) {
                ApiMessageSendGiftParam(1, giftId, toIds[0], gift.type, gift.num, gift.buzId, gift.liveId)
            } else {
                ApiMessageSendGiftParam(1, giftId, 0, gift.type, gift.num, gift.buzId, gift.liveId, toIds.asList())
            }

            // A request error calls onFail(null) with no toast, while a handled failure passes the
            // bean and shows UI.
            NetworkRequest.launchRequest(GiftApi::class.java, {
                sendGift(giftParams)
            }, onResult = { result ->
                ResultDispatcher.dispatch<GiftSendBean>(
                    result,
                    success = {
                        result?.dmError == 0
                    },
                    result = { bean ->
                        AppLog.debug(formatLogMessage("MessageStrategy gift ${gift.id} send success"))
                        bean.msg?.apply {
                            // onSuccess runs only inside bean.msg?.apply, so a success reply with
                            // a null msg calls neither onSuccess nor onFail.
                            this.giftId = gift.id
                            giftName = gift.name
                            type = gift.type
                            onSuccess(bean)
                        }
                    },
                    fail = { bean ->
                        onFail(bean)
                        if (result?.dmError == 701) {
                            "金币不足，请先充值哦".showDelayed()
                            val activity = ActivityStack.topActivity()
                            if (activity is FragmentActivity) {
                                UserChargeDialog(activity, "2").show()
                            }
                        } else if (result?.dmError == 5003) {
                            ActivityStack.topActivity()?.apply {
                                MaleLimitDialogActivity.Launcher(this, result.errorMsg ?: "").launch()
                            }
                        } else {
                            AppLog.debug(formatLogMessage("MessageStrategy gift ${gift.id} send fail"))
                            "${bean?.errorMsg ?: "赠送礼物失败"}".showDelayed()
                        }
                    }
                )
            }, onError = {
                // 请求异常时回调失败
                onFail(null)
            })
        }

        /**
         * 发送背包礼物
         */
        fun sendBagGifts(
            users: IntArray,
            gift: GiftBean,
            success: (GiftSendBean, GiftBagSendItem) -> Unit,
            fail: (GiftBagSendItem?) -> Unit = {}
        ) {
            // The request always sends type GiftType.BAG.value and the gift's startTime and
            // endTime. Recipients are placed as in sendGiftRequest: one id directly, or 0 plus a
            // list.
            val giftParams = if (users.size == 1) {
                ApiMessageSendBagGiftParam(
                    1, gift.id, users[0], GiftType.BAG.value, gift.num,
                    gift.buzId, gift.liveId, gift.startTime, gift.endTime
                )
            } else {
                ApiMessageSendBagGiftParam(
                    1, gift.id, 0, GiftType.BAG.value, gift.num, gift.buzId,
                    gift.liveId, gift.startTime, gift.endTime, users.asList()
                )
            }

            // The fail callback gets the failed response's bagItem, or null when there is no body
            // or the request throws.
            NetworkRequest.launchRequest(GiftApi::class.java, {
                sendBagGift(giftParams)
            }, onResult = { result ->
                ResultDispatcher.dispatch<GiftBagSendBean>(
                    result,
                    success = {
                        result?.dmError == 0
                    },
                    result = { bean ->
                        AppLog.debug(formatLogMessage("MessageStrategy gift ${gift.id} send success"))
                        bean.msg?.apply {
                            // Success needs both msg and bagItem to be non-null; if either is
                            // missing, neither callback runs.
                            bean.bagItem?.let { bagItem ->
                                this.giftId = gift.id
                                this.giftName = gift.name
                                // type takes the local gift.type, not the BAG value sent in the
                                // request.
                                type = gift.type
                                // The reply is rewrapped as a GiftSendBean that carries its
                                // dmError and errorMsg, so bag callers get the same shape as the
                                // other send paths.
                                success(
                                    GiftSendBean(bean.dmError, bean.errorMsg, this),
                                    bagItem
                                )
                            }
                        }
                    },
                    fail = { bean ->
                        fail(bean?.bagItem)
                        if (result?.dmError == 701) {
                            "金币不足，请先充值哦".showDelayed()
                            // The UI here matches the other send paths: 701 shows a toast and a
                            // charge dialog, 5003 opens MaleLimitDialogActivity, and other codes
                            // show a message.
                            val activity = ActivityStack.topActivity()
                            if (activity is FragmentActivity) {
                                UserChargeDialog(activity, "2").show()
                            }
                        } else if (result?.dmError == 5003) {
                            ActivityStack.topActivity()?.apply {
                                MaleLimitDialogActivity.Launcher(this, result.errorMsg ?: "").launch()
                            }
                        } else {
                            // The log and toast use gift.id and the bean's errorMsg, with the same
                            // default text as the other failure paths.
                            AppLog.debug(formatLogMessage("MessageStrategy gift ${gift.id} send fail"))
                            "${bean?.errorMsg ?: "赠送礼物失败"}".showDelayed()
                        }
                    }
                )
            }, onError = {
                // 请求异常时回调失败
                fail(null)
            })
        }
    }
}
