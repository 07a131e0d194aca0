/*
 * Declares the callbacks a view uses to show loading, busy and selected states.
 */
package com.galleza.soulmatch

import android.view.View

interface ViewStateCallback {
    fun setLoading(loading: Boolean)
    fun setViewState(view: View, selected: Boolean)
    fun setViewLoading(view: View, loading: Boolean)
    fun setBusy(busy: Boolean)
}
