/*
 * Singly linked node holding a fixed Int value, where only the next link can change.
 */
package com.galleza.soulmatch

class IntNode(private val eventValue: Int, private var nextEvent: IntNode?) {

    fun value() = eventValue

    fun setNext(next: IntNode?) {
        nextEvent = next
    }

    fun getNext() = nextEvent
}
