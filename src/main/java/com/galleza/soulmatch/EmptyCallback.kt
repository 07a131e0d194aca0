/*
 * A no-op function that takes any value, null included, and ignores it.
 */
package com.galleza.soulmatch

val emptyCallback: (Any?) -> Unit = {}
