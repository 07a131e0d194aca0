/*
 * Adapts a Kotlin function to ViewStateCallback by handing it each holder.
 */
package com.galleza.soulmatch

internal class FunctionViewStateCallback(private val function: (ViewStateHolder) -> Unit) : ViewStateCallback {
    override fun setCallback(holder: ViewStateHolder) {
        function(holder)
    }
}
