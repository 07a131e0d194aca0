/*
 * States a strategy reports: idle, out of resources, or network error.
 */
package com.galleza.soulmatch

enum class StrategyStatus {
    IDLE,
    /**
     * 没资源了
     */
    EMPTY,
    /**
     * 网络异常
     */
    NETWORK_ERROR
}
