/*
 * A service that allows no binding, since onBind returns null.
 */
package com.galleza.soulmatch

import android.app.Service
import android.content.Intent
import android.os.IBinder

class LaunchContentViewerService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
