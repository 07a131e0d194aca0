package com.galleza.soulmatch

/**
 * Told by a bottom dialog (BottomBaseDialog and its subclasses) about its state: 0 once it has
 * appeared, 1 once it has closed.
 */
interface DialogCallback {
    fun onStateChanged(state: Int)
}
