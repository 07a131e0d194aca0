/*
 * Callback with two events: something became selected, or the selection was cleared.
 */
package com.galleza.soulmatch

interface SelectionCallback {
    fun onSelected()
    fun onCleared()
}
