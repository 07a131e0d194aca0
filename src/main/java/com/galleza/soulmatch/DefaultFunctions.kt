/*
 * Three stateless function objects that ignore every argument: one returns 1, one returns null,
 * and one does nothing.
 */
package com.galleza.soulmatch

class DefaultFunctions {

    object ReturnOne : (Any, Any) -> Int {

        override fun invoke(p1: Any, p2: Any): Int = 1
    }

    object ReturnNull : (Any) -> Any? {

        override fun invoke(p1: Any): Any? = null
    }

    object IgnoreArgs : (Boolean, Any, Any, Any?) -> Unit {

        override fun invoke(p1: Boolean, p2: Any, p3: Any, p4: Any?) {
        }
    }
}
