package com.galleza.soulmatch

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.util.OwnerLifecycleJob
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import rx.Observable

/**
 * Ties the launched job to the view through ViewLifecycleJob; the parameter order is reversed
 * here.
 */
fun createViewLifecycleJob(job: Job, view: View): ViewLifecycleJob {
    return ViewLifecycleJob(view, job)
}

// Returns a fresh reference on every call.
fun getScopeRef(view: View): AtomicReference<ViewCoroutineScope> {
    return AtomicReference<ViewCoroutineScope>()
}

// Prefers the owner's scope when the view's context provides one.
fun getLifecycleScope(view: View): CoroutineScope {
    while (true) {
        val context = view.context
        if (context is LifecycleOwner) {
            return context.lifecycleScope
        }

        getScopeRef(view).get().let {
            if (it != null) {
                return it
            }
        }

        // Main.immediate runs at once, with no re-dispatch, when already on the main thread.
        val scope = ViewCoroutineScope(view, Dispatchers.Main.immediate)
        // Only a successful swap from null returns the new scope; otherwise the loop rereads the
        // reference.
        if (getScopeRef(view).compareAndSet(null, scope)) {
            return scope
        }
    }
}

fun enableAccessibilityClick(view: View) {
    view.accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun performAccessibilityAction(host: View?, action: Int, args: Bundle?): Boolean {
            // Logs the action, then lets the view perform it.
            AppLog.debug(formatLogMessage("click from accessibility service"))
            return super.performAccessibilityAction(host, action, args)
        }
    }
}


fun createOwnerLifecycleJob(job: Job, owner: LifecycleOwner): OwnerLifecycleJob {
    return OwnerLifecycleJob(owner, job)
}

// Callers also pass a view as the owner (the job then ends when the view detaches) and call these
// as extensions on the job.
fun createOwnerLifecycleJob(job: Job, view: View): ViewLifecycleJob = createViewLifecycleJob(job, view)

@JvmName("createOwnerLifecycleJobOn")
fun Job.createOwnerLifecycleJob(owner: LifecycleOwner): OwnerLifecycleJob = createOwnerLifecycleJob(this, owner)

@JvmName("createOwnerLifecycleJobOn")
fun Job.createOwnerLifecycleJob(owner: View): ViewLifecycleJob = createViewLifecycleJob(this, owner)

// Returns the view, so that callers can go on with setOnClickListener.
@JvmName("enableAccessibilityClickOn")
fun <T : View> T.enableAccessibilityClick(): T {
    enableAccessibilityClick(this)
    return this
}

/**
 * Resumes with the first item or error, or with NoSuchElementException when the observable
 * completes without an item; the isActive checks turn later emissions into no-ops, as a
 * continuation resumes once.
 */
suspend fun <T> Observable<T>.awaitObservable(): T {
    return suspendCancellableCoroutine { conti ->
        if (conti.isActive) {
            this.doOnNext { t ->
                if (conti.isActive) conti.resume(t)
            }.doOnError { e ->
                if (conti.isActive) conti.resumeWithException(e)
            }.doOnCompleted {
                if (conti.isActive) conti.resumeWithException(NoSuchElementException("completed without an item"))
            }.subscribe(
                DefaultSubscriber(
                    "coroutine error.thread=${Thread.currentThread()}"
                )
            )
        }
    }
}
