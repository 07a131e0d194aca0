/*
 * Shared placeholder lambdas that ignore their arguments and return 1, null or nothing.
 */
package com.galleza.soulmatch

internal val alwaysOne: (Any, Any) -> Int = { _, _ -> 1 }

internal val alwaysNull: (Any) -> Any? = { null }

internal val noOpCallback: (Boolean, Any, Any, Any?) -> Unit = { _, _, _, _ -> }
