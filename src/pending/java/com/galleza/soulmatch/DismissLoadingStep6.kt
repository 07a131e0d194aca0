/*
 * Dismisses the outer instance's loading dialog, the same as DismissLoadingStep4.
 */
package com.galleza.soulmatch

private class DismissLoadingStep6(private val outer: PostTimeline5) {

    fun invoke() {
        outer.loading.dismiss()
    }
}
