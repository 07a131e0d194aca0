/*
 * Tells whether both indexes fall inside a list once startInListIndex is skipped at the front and
 * endInListLastIndex items are dropped from the back.
 */
package com.galleza.soulmatch

class ListWindow constructor(
    private val list: List<*>,
    private val startInListIndex: Int = 0,
    private val endInListLastIndex: Int = 0
) {
    private val end: Int
        get() = list.size - endInListLastIndex

    fun contains(first: Int, last: Int): Boolean {
        // For example, with size 10, start 2 and end trim 3, end is 7: contains(2, 6) is true and
        // contains(5, 7) is false.
        return startInListIndex <= first && end > first && startInListIndex <= last && end > last
    }
}
