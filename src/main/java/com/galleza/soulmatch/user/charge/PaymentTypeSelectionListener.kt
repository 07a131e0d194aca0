/*
 * A LiveData observer that mirrors the chosen pay type onto two views by selecting one and
 * clearing the other.
 */
package com.galleza.soulmatch.user.charge

import android.view.View
import androidx.lifecycle.Observer


// Pay type 1 selects WeChat, 2 selects Alipay.
internal class PaymentTypeSelectionListener(private val wechatView: View, private val alipayView: View) : Observer<Int?> {
    override fun onChanged(integer: Int?) {
        // A null value or any value other than 1 or 2 leaves both views' selected states
        // unchanged.
        when (integer) {
            1 -> {
                wechatView.isSelected = true
                alipayView.isSelected = false
            }
            2 -> {
                wechatView.isSelected = false
                alipayView.isSelected = true
            }
        }
    }
}
