package com.galleza.soulmatch

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity

/**
 * Activity生命周期回调
 */
class PathTrackerLifecycleCallbacks internal constructor() : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Registered for every activity; only FragmentActivity instances report fragment events.
        PathTracker.addFragmentCallbacks(activity)

        if (activity is LoginDialogActivity) {
            // Opening login starts the path over, so the login activity becomes the first entry.
            PathTracker.paths.clear()
        }

        if (activity is InKeWebActivity) {
            val webParam =
                activity.intent.getSerializableExtra("WEBKIT_PARAMS") as WebKitParam
            val webPath = webParam.url
            val pageName = PathTracker.parsePageName(webPath)
            val activityName = "H5Page($pageName)"
            PathTracker.paths.add(
                PathTracker.PathEntry(
                    activityName,
                    "",
                    ""
                )
            )
        } else {
            val activityName = activity.localClassName
            PathTracker.paths.add(
                PathTracker.PathEntry(
                    activityName,
                    "",
                    ""
                )
            )
        }
        PathTracker.logCurrentPath(false)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is InKeWebActivity) {
            val webParam =
                activity.intent.getSerializableExtra("WEBKIT_PARAMS") as WebKitParam
            val webPath = webParam.url
            val pageName = PathTracker.parsePageName(webPath)
            val activityName = "H5Page($pageName)"
            // Removes the first equal entry, and matches only while its fragment and dialog slots
            // are empty.
            PathTracker.paths.remove(
                PathTracker.PathEntry(
                    activityName,
                    "",
                    ""
                )
            )
        } else {
            val activityName = activity.localClassName
            PathTracker.paths.remove(
                PathTracker.PathEntry(
                    activityName,
                    "",
                    ""
                )
            )
        }
        PathTracker.detachFragmentCallbacks(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Trims pages above the resumed one. For [A, B, C], resuming B leaves [A, B].
     */
    override fun onActivityResumed(activity: Activity) {
        // Web pages are stored as "H5Page(...)", so resuming an InKeWebActivity never matches its
        // own entry.
        val matchActivityName = activity.localClassName
        val index = PathTracker.paths.indexOfLast {
            it.first == matchActivityName
        }
        if (index >= 0) {
            PathTracker.paths = PathTracker.paths.subList(0, index + 1)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }


}
