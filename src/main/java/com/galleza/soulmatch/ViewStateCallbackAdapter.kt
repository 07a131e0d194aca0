package com.galleza.soulmatch

/**
 * Forwards each onLoadMore call to callback, discarding its result.
 */
internal class ViewStateCallbackAdapter(private val callback: (state: ViewStateHolder) -> Any) :
        LoadMoreListener {
    override fun onLoadMore(state: ViewStateHolder) {
        callback(state)
    }
}
