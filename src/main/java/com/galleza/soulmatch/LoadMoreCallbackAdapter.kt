package com.galleza.soulmatch

/**
 * Forwards every onLoadMore to the lambda, passing a null holder through as is.
 */
class LoadMoreCallbackAdapter(private val callback: (ViewStateHolder?) -> Unit) :
    LoadMoreListener {
    override fun onLoadMore(o: ViewStateHolder?) {
        callback(o)
    }
}
