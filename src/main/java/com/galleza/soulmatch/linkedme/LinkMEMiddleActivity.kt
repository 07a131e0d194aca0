/*
 * Reads the open URL from the launching intent and passes control to DeepLinkProcessor, but only
 * when that URL is non-blank, a user is logged in and DeepLinkGuard reports ready. After that the
 * activity closes itself without showing any UI.
 */
package com.galleza.soulmatch.linkedme

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.FunctionRunnable.ComponentCenter as DeepLinkGuard
import com.galleza.soulmatch.LinkedMeProcessor as DeepLinkProcessor
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.AppLog
class LinkMEMiddleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.debug("MiddleActivity LinkedMEProcessor onCreate")
        intent?.let { intent ->
            val openUrl = DeepLinkProcessor.extractOpenUrl(intent)
            AppLog.debug("MiddleActivity LinkedMEProcessor:$openUrl")
            // If any of the three checks fails, the link is dropped silently, because finish()
            // still runs below.
            if (!openUrl.isNullOrBlank() && UserManager.ins().isLoggedIn && DeepLinkGuard.isReady()) {
                DeepLinkProcessor.processLinkProperties()
            }
        } ?: run {
            AppLog.debug("MiddleActivity no intent data")
        }
        finish()
    }
}
