/*
 * A no-op listener that takes any value, including null, and ignores it.
 */
package com.galleza.soulmatch

val emptyListener: (Any?) -> Unit = {}
