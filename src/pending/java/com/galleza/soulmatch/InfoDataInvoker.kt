/*
 * An action that clears the changed flag on its InfoData when invoked.
 */
package com.galleza.soulmatch

internal class InfoDataInvoker(private val infoData: UserInfoEditFragment.InfoData) : () -> Unit {
    override fun invoke() {
        infoData.setChanged(false)
    }
}
