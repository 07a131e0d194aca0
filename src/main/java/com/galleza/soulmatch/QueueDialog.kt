package com.galleza.soulmatch

/**
 * A dialog that DialogQueue shows one at a time: the queue shows it and moves on to the next
 * queued dialog when it reports that it has finished.
 */
interface QueueDialog {

    fun show()

    fun setOnFinishListener(listener: () -> Unit)
}
