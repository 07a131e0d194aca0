/*
 * A single shared zero-argument callback whose invocation does nothing.
 */
package com.galleza.soulmatch

internal object MediaPickDialogNoOp : () -> kotlin.Unit {

    override fun invoke()  {
    }
}
