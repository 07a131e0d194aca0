/*
 * A stateless transition callback object whose invoke has an empty body.
 */
package com.galleza.soulmatch

import android.transition.Transition

object EmptyTransitionCallback3 : (Transition) -> Unit {
    override fun invoke(p1: Transition) {
    }
}
