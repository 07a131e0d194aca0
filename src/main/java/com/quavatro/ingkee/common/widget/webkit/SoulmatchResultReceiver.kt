/*
 * Handler() binds to the constructing thread's Looper, so the lambda runs there; null result data
 * becomes Bundle.EMPTY.
 */
package com.quavatro.ingkee.common.widget.webkit

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

class SoulmatchResultReceiver(private val result: (Int, Bundle) -> Unit) : ResultReceiver(Handler()) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        result(resultCode, resultData ?: Bundle.EMPTY)
    }
}
