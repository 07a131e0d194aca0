/*
 * Shows queued dialogs one at a time on whatever FragmentActivity is on top of the activity stack,
 * lowest priority value first. enqueue adds a bean and, if the queue is idle, starts showNext.
 * Each dialog's finish listener calls showNext again, so the chain runs until the queue empties
 * and isIdle returns to true. Skips, timeouts and exceptions also call showNext, so one bad bean
 * does not stall the rest. The queue and isIdle are only touched under this object's monitor.
 */
package com.galleza.soulmatch

import androidx.fragment.app.FragmentActivity
import java.util.Comparator
import java.util.PriorityQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object DialogQueue {
    /**
     * Sorts by ascending priority: with priorities 5 and 1, the bean with 1 is polled first. A
     * null bean counts as 0.
     */
    private val priorityComparator = Comparator<QueueDialogBean?> { o1, o2 ->
        (o1?.priority ?: 0) - (o2?.priority ?: 0)
    }
    private val queue = PriorityQueue<QueueDialogBean>(11, priorityComparator)
    /**
     * False while a chain is running; only showNext sets it back to true, and only once the queue
     * is empty.
     */
    private var isIdle = true

    fun enqueue(queueDialogBean: QueueDialogBean) {
        synchronized(this) {
            queue.add(queueDialogBean)
            if (isIdle) {
                isIdle = false
                showNext()
            }
        }
    }

    private fun showNext() {
        synchronized(this) {
            if (queue.isEmpty()) {
                "queue Empty".formatLogMessage().logd()
                isIdle = true
                return
            } else {
                "showNext".formatLogMessage().logd()
                queue.poll()?.also { bean ->
                    val dialogCreator = bean.createDialogAction
                    GlobalScope.launch(Dispatchers.Default) {
                        try {
                            val topActivity = ActivityStack.topActivity() as? FragmentActivity
                            "topActivity: $topActivity".formatLogMessage().logd()
                            if (topActivity == null || topActivity is LauncherActivity) {
                                // no usable top activity, skip
                                showNext()
                                return@launch
                            }
                            // Waits at most 3000 ms for the creator's deferred dialog. A timeout
                            // gives null, which moves on to the next bean.
                            val queueDialog = withTimeoutOrNull(3_000) {
                                dialogCreator.invoke(
                                    topActivity,
                                    this
                                ).await()
                            }
                            "queueDialog: $queueDialog".formatLogMessage().logd()
                            if (queueDialog == null) {
                                // no dialog created in time, trigger next
                                showNext()
                                return@launch
                            }
                            // After a successful show, this listener is what advances the queue,
                            // so the next bean waits until this dialog finishes.
                            queueDialog.setOnFinishListener {
                                // continue with the next queued dialog
                                showNext()
                            }
                            // The dialog is shown on the main thread, while lookup and creation
                            // ran on Dispatchers.Default.
                            launch(Dispatchers.Main) {
                                try {
                                    queueDialog.show()
                                } catch (e: Exception) {
                                    "show failed: $e".logd()
                                    showNext()
                                }
                            }
                        } catch (e: Exception) {
                            "throw NPE".logd()
                            showNext()
                        }
                    }

                }
            }
        }
    }
}
