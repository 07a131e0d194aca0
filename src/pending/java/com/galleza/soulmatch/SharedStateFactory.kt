/*
 * Supplies a new SharedState instance each time it is invoked.
 */
package com.galleza.soulmatch

object SharedStateFactory : () -> SharedState {

    override fun invoke() = SharedState()
}
