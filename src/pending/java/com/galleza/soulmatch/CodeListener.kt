/*
 * Callback contract for a received optional integer code and for dismissal.
 */
package com.galleza.soulmatch

interface CodeListener : BaseListener {
    fun onCodeReceived(event: Int?)

    //关闭回调
    fun onDismissed()
}
