/*
 * Maintains PathTracker's activity entries from activity lifecycle events. Creation appends an
 * entry and attaches fragment callbacks, resume drops every entry above the latest one with that
 * activity's name, and destruction removes the exact entry that activity added. The entries map
 * ties each activity to its own entry and, being a WeakHashMap, does not keep activities alive.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity
import java.util.WeakHashMap

/**
 * Activity生命周期回调
 */
class PathTrackerLifecycleCallbacks internal constructor() : Application.ActivityLifecycleCallbacks {
    // The entry each activity added.
    private val entries = WeakHashMap<Activity, PathTracker.PathEntry<String, String, String>>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        PathTracker.addFragmentCallbacks(activity)

        // Opening the login dialog activity starts the path over from an empty list.
        if (activity is LoginDialogActivity) {
            PathTracker.paths.clear()
        }

        if (activity is InKeWebActivity) {
            // Casting a missing WEBKIT_PARAMS extra to the non-null WebKitParam throws, so web
            // activities must be started with it.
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
        // Records the object just appended, so destroy can find it by identity even after equal
        // entries are added.
        entries[activity] = PathTracker.paths.last()
        PathTracker.logCurrentPath(false)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Removes the entry this activity added, not an older one of the same name; a resume
        // below it may have trimmed it already.
        val entry = entries.remove(activity)
        val index = PathTracker.paths.indexOfLast { it === entry }
        if (index >= 0) {
            PathTracker.paths.removeAt(index)
        }
        PathTracker.detachFragmentCallbacks(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        val matchActivityName = activity.localClassName
        // Matches by localClassName, so a web page's H5Page(...) entry never matches; e.g. [Main,
        // Detail, Camera] becomes [Main] when Main resumes.
        val index = PathTracker.paths.indexOfLast {
            it.first == matchActivityName
        }
        if (index >= 0) {
            PathTracker.paths.subList(index + 1, PathTracker.paths.size).clear()
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }


}
