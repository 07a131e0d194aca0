package com.galleza.soulmatch

/**
 * DialogQueue is an object, so it outlives a test: an earlier test's home can leave queued dialogs
 * and a chain held by a dialog nobody closed. A test that waits on the queue starts it afresh.
 */
fun resetDialogQueue() {
    (DialogQueue::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    DialogQueue::class.java.getDeclaredField("isIdle").apply { isAccessible = true }.setBoolean(null, true)
}
