package com.galleza.soulmatch

import android.text.TextUtils

/**
 * Only the two-argument handleMessage acts. The other callbacks only log.
 */
internal class OppoPushCallback : performAction() {

    override fun handleMessage(errorCode: Int, registerId: String?) {
        AppLog.debug("OppoPushCoreReceiver.onRegister():$errorCode, $registerId")
        // A non-empty ID is forwarded the same way as in OppoPushHelper.register.
        if (!TextUtils.isEmpty(registerId)) {
            PushTokenReceiver.onReceiverToken(registerId, 9)
        }
    }

    override fun XI(code: Int, status: Int) {
        AppLog.debug("OppoPushCoreReceiver.onGetNotificationStatus():$code, $status")
    }

    override fun kM(code: Int, status: Int) {
        AppLog.debug("OppoPushCoreReceiver.onGetPushStatus():$code, $status")
    }

    override fun handleMessage(errorCode: Int) {
        AppLog.debug("OppoPushCoreReceiver.onUnRegister():$errorCode")
    }
}
