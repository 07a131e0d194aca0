package com.galleza.soulmatch

import androidx.lifecycle.Observer

/**
 * A LiveData observer that hands each value to [handleMessage] (TimelineListObserver).
 */
interface isStateful<T> : Observer<T> {
    fun handleMessage(dataSource: T?)

    override fun onChanged(t: T) = handleMessage(t)
}
