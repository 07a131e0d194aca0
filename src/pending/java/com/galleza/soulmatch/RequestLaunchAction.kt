/*
 * Runs a portrait precheck request through the fragment and, on failure, shows the server's
 * message in a delayed toast.
 */
package com.galleza.soulmatch

internal class RequestLaunchAction(
    private val fragment: UserInfoEditFragment
) : () -> Unit {
    /**
     * A null or blank error message falls back to a fixed network-error text.
     */
    override fun invoke() {
        // The avatar picker opens only after the portrait precheck succeeds.
        fragment.launchRequest(
            ProfileApi::class.java,
            precheck = { params -> params.getPortraitPrecheck() },
            onSuccess = { fragment.showAvatarPicker() },
            onFailure = {
                ToastHelper.showDelayed(it.errorMsg?.takeIf { message -> message.isNotBlank() } ?: "网络错误")
            },
            resultClass = PrecheckResult::class.java
        )
    }
}
