package com.galleza.soulmatch

/**
 * 使用lambda创建的观察者
 */
class LambdaObserver(private val action: (ViewStateHolder) -> Any) : DataObserver<ViewStateHolder> {
    override fun onChanged(state: ViewStateHolder) {
        // Any return value of the action is discarded.
        action(state)
    }
}
