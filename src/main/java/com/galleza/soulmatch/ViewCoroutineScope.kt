/*
 * Creates a coroutine scope whose context is cancelled when its view detaches from the window. An
 * attached view gets a detach listener at once. An unattached one first gets an attach listener,
 * which on attach swaps itself for a detach listener. Every listener removes itself before acting,
 * so none stays registered after firing.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.core.view.ViewCompat

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ViewCoroutineScope(view: View, override val coroutineContext: CoroutineContext) : CoroutineScope {
	init {
		AppLog.debug("view=${ViewCompat.isAttachedToWindow(view)}".formatLogMessage())
		if (ViewCompat.isAttachedToWindow(view)) {
			if (ViewCompat.isAttachedToWindow(view)) {
				view.addOnAttachStateChangeListener(ViewDetachCancelListener(view, this, view))
			} else {
				coroutineContext.cancel(CancellationException("due to view detach.$view"))
			}
		} else {
			// A view not yet attached waits for attach before any detach listener is added, so the
			// scope is not cancelled early.
			view.addOnAttachStateChangeListener(ViewAttachScopeListener(view, view, this, view))
		}
	}

	private class ViewAttachScopeListener(
			private val attachedView: View,
			private val viewToCheck: View,
			private val scope: ViewCoroutineScope,
			private val viewForLog: View
	) : View.OnAttachStateChangeListener {
		override fun onViewAttachedToWindow(view: View) {
			attachedView.removeOnAttachStateChangeListener(this)
			// If the view is detached again by the time this runs, the scope is cancelled right
			// away.
			if (ViewCompat.isAttachedToWindow(viewToCheck)) {
				viewToCheck.addOnAttachStateChangeListener(ViewDetachScopeListener(viewToCheck, this))
			} else {
				scope.coroutineContext.cancel(CancellationException("due to view detach.${viewForLog}"))
			}
		}

		override fun onViewDetachedFromWindow(view: View) {
		}

		private class ViewDetachScopeListener(
				private val view: View,
				private val attach: ViewAttachScopeListener
		) : View.OnAttachStateChangeListener {
			override fun onViewAttachedToWindow(v: View) {
			}

			override fun onViewDetachedFromWindow(v: View) {
				// Removing itself before cancelling keeps a later detach of the same view from
				// cancelling again.
				view.removeOnAttachStateChangeListener(this)
				attach.scope.coroutineContext.cancel(
						CancellationException("due to view detach.${attach.viewForLog}"))
			}
		}
	}

	private class ViewDetachCancelListener(
			private val view: View,
			private val scope: ViewCoroutineScope,
			private val viewForLog: View
	) : View.OnAttachStateChangeListener {
		override fun onViewAttachedToWindow(v: View) {
		}

		override fun onViewDetachedFromWindow(v: View) {
			view.removeOnAttachStateChangeListener(this)
			scope.coroutineContext.cancel(CancellationException("due to view detach.${viewForLog}"))
		}
	}
}
