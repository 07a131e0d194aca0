/*
 * A no-op consumer: it accepts any value, null included, and does nothing.
 */
package com.galleza.soulmatch

val emptyConsumer: (Any?) -> Unit = {}
