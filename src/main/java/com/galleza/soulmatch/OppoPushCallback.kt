/*
 * Receives registration results from the Heytap push SDK and passes a non-empty register ID to
 * PassThroughPushCenter with type 9. OppoPushHelper.init hands an instance of this class to
 * HeytapPushManager.register.
 */
package com.galleza.soulmatch

import android.text.TextUtils
import com.heytap.msp.push.callback.ICallBackResultService

/**
 * Only onRegister acts. The other callbacks only log.
 */
internal class OppoPushCallback : ICallBackResultService {

    override fun onRegister(errorCode: Int, registerId: String?) {
        AppLog.debug("OppoPushCoreReceiver.onRegister():$errorCode, $registerId")
        // TextUtils.isEmpty covers both null and "", so nothing is forwarded when no ID arrives,
        // whatever errorCode says.
        if (!TextUtils.isEmpty(registerId)) {
            PassThroughPushCenter.onReceiverToken(registerId, 9)
        }
    }

    override fun onGetNotificationStatus(code: Int, status: Int) {
        AppLog.debug("OppoPushCoreReceiver.onGetNotificationStatus():$code, $status")
    }

    override fun onGetPushStatus(code: Int, status: Int) {
        AppLog.debug("OppoPushCoreReceiver.onGetPushStatus():$code, $status")
    }

    override fun onUnRegister(errorCode: Int) {
        AppLog.debug("OppoPushCoreReceiver.onUnRegister():$errorCode")
    }
}
