/*
 * A singleton (Transition) -> Unit that ignores the transition it receives.
 */
package com.galleza.soulmatch

import android.transition.Transition

object EmptyTransitionCallback1 : (Transition) -> Unit {
    override fun invoke(p1: Transition) {
    }
}
