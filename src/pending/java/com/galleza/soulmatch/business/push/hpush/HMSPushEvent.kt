package com.galleza.soulmatch.business.push.hpush

import android.content.Context
import android.os.Bundle
import com.galleza.soulmatch.debug
import com.huawei.hms.support.api.push.PushReceiver

/**
 * Only logs the HMS event and push-state callbacks; nothing here acts on them.
 */
class HMSPushEvent : PushReceiver() {
    override fun onEvent(context: Context?, event: PushReceiver.Event?, bundle: Bundle?) {
        debug("HMSPushReceiver.onEvent():$context, $event, $bundle")
    }

    override fun onPushState(context: Context?, state: Boolean) {
        debug("HMSPushReceiver.onPushState():$context, $state")
    }
}
