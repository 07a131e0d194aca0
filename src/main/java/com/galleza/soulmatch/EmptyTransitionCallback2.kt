/*
 * A singleton (Transition) -> Unit that does nothing when invoked.
 */
package com.galleza.soulmatch

import android.transition.Transition

object EmptyTransitionCallback2 : (Transition) -> Unit {
    override fun invoke(p1: Transition) {
    }
}
