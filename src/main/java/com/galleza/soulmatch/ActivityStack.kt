/*
 * The stack holds weak references, so it never keeps a gone activity alive. Each create or resume
 * moves the activity to the top, and each destroy removes it. waiters holds one-shot callbacks.
 * The next resume takes all of them under the lock and runs them outside it. awaitTopActivity uses
 * that path when no usable activity exists.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.ref.WeakReference
import kotlin.coroutines.resume

/**
 * The app's live activities, the last resumed one on top. SoulmatchApplication registers it for
 * the application's activity callbacks at the start, so it knows every screen.
 */
class ActivityStack private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * Guarded by this. Entries whose referent has been collected are pruned by remove.
     */
    private val stack = ArrayList<WeakReference<Activity>>()

    /**
     * One-shot callbacks that wait for the next resume. Guarded by this.
     */
    private val waiters = ArrayList<(Activity) -> Unit>()

    /**
     * The last resumed activity that is neither finishing nor destroyed, or null.
     */
    val currentActivity: Activity?
        get() = synchronized(this) {
            stack.lastOrNull { ref ->
                val activity = ref.get()
                // If the top activity is finishing, the one below it is returned instead.
                activity != null && !activity.isFinishing && !activity.isDestroyed
            }?.get()
        }

    private fun remove(activity: Activity) {
        // Also drops cleared references, so no activity appears twice.
        stack.removeAll { it.get() == null || it.get() === activity }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        synchronized(this) {
            remove(activity)
            stack.add(WeakReference(activity))
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val ready: List<(Activity) -> Unit>
        synchronized(this) {
            remove(activity)
            stack.add(WeakReference(activity))
            // The list is copied and cleared under the lock, then run outside it. A waiter can
            // therefore touch the stack, and each waiter fires only once.
            ready = ArrayList(waiters)
            waiters.clear()
        }
        ready.forEach { it(activity) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(this) {
            remove(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        @JvmStatic
        val instance = ActivityStack()

        @JvmStatic
        fun topActivity(): Activity? = instance.currentActivity

        /**
         * The top activity, or, when there is none, the next one to resume.
         */
        suspend fun awaitTopActivity(): Activity? {
            val stack = instance
            stack.currentActivity?.let { return it }
            return suspendCancellableCoroutine { cont ->
                val waiter: (Activity) -> Unit = { if (cont.isActive) cont.resume(it) }
                val top = synchronized(stack) {
                    stack.currentActivity.also { if (it == null) stack.waiters.add(waiter) }
                }
                if (top != null) cont.resume(top)
                // Removes the waiter when the coroutine is cancelled, so a later resume does not
                // call it.
                cont.invokeOnCancellation { synchronized(stack) { stack.waiters.remove(waiter) } }
            }
        }
    }
}
