/*
 * Wraps a lambda as a lifecycle Observer of ViewStateHolder and discards what the lambda returns.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer

/**
 * 使用lambda创建的观察者
 */
class LambdaObserver(private val action: (ViewStateHolder) -> Any) : Observer<ViewStateHolder> {
    override fun onChanged(state: ViewStateHolder) {
        action(state)
    }
}
