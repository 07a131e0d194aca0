/*
 * A singleton (Transition) -> Unit that ignores its argument completely.
 */
package com.galleza.soulmatch

import android.transition.Transition

object EmptyTransitionCallback4 : (Transition) -> Unit {
    override fun invoke(p1: Transition) {
    }
}
