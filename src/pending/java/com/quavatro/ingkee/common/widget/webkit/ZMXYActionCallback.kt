/*
 * On each result map, clears ZmCertManager's callback, then wraps the map in a ZMXYResp and sends
 * it to the given, possibly null, web view.
 */
package com.quavatro.ingkee.common.widget.webkit

import com.galleza.soulmatch.ZmCertManager
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.ZMXYResp

class ZMXYActionCallback(private val webView: InKeWebView?) : (Map<String, String>) -> Unit {
    override fun invoke(it: Map<String, String>) {
        ZmCertManager.setCallback(null)
        ZMXYResp(data = it).response(webView)
    }
}
