package com.cynorex.network

/**
 * Looks at a response's data; true when it has dealt with it.
 */
typealias InterceptAction<T> = (T) -> Boolean
