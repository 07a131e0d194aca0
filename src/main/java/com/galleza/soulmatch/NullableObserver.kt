package com.galleza.soulmatch

import androidx.lifecycle.Observer

/**
 * A LiveData observer that hands each value to [onValue] (TimelineListObserver).
 */
interface NullableObserver<T> : Observer<T> {
    fun onValue(dataSource: T?)

    override fun onChanged(t: T) = onValue(t)
}
