package com.galleza.soulmatch

// Lazy initializer for the dialog's pagerSnapHelper.
internal object MediaPickDialogPagerSnapHelper2 : () -> MediaPickSnapHelper {
    /**
     * Every call builds a new MediaPickSnapHelper instance.
     */
    override fun invoke(): MediaPickSnapHelper = MediaPickSnapHelper()
}
