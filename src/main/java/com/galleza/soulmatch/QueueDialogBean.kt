package com.galleza.soulmatch

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * The dialog is built asynchronously, and callers await the returned Deferred; a null dialog
 * means there is nothing to show.
 */
data class QueueDialogBean(
    val priority: Int,
    val createDialogAction: (FragmentActivity, CoroutineScope) -> Deferred<QueueDialog?>
)
