/*
 * Receives Huawei push framework event and push-state callbacks on this receiver and only writes
 * each callback's arguments to the debug log, without acting on them.
 */
package com.galleza.soulmatch.business.push.hpush

import android.content.Context
import android.os.Bundle
import com.galleza.soulmatch.AppLog
import com.huawei.hms.support.api.push.PushReceiver

class HMSPushEvent : PushReceiver() {
    override fun onEvent(context: Context?, event: PushReceiver.Event?, bundle: Bundle?) {
        AppLog.debug("HMSPushReceiver.onEvent():$context, $event, $bundle")
    }

    override fun onPushState(context: Context?, state: Boolean) {
        AppLog.debug("HMSPushReceiver.onPushState():$context, $state")
    }
}
