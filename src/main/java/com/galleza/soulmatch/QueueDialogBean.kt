package com.galleza.soulmatch

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * The dialog is built asynchronously, and callers await the returned Deferred; a null dialog
 * (nothing to show) lets DialogQueue move on to the next one.
 */
data class QueueDialogBean(
    val priority: Int,
    val createDialogAction: (FragmentActivity, CoroutineScope) -> Deferred<QueueDialog?>
)
