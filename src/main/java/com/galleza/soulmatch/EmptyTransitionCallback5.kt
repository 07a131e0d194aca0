/*
 * A stateless transition callback object; invoking it has no effect.
 */
package com.galleza.soulmatch

import android.transition.Transition

object EmptyTransitionCallback5 : (Transition) -> Unit {
    override fun invoke(p1: Transition) {
    }
}
