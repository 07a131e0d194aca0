/*
 * Predicate that accepts only list items whose type2 equals 5.
 */
package com.galleza.soulmatch

object CommentLoadedFilter : (TimelinePostActivity.ListItem<*>) -> Boolean {
    override fun invoke(it: TimelinePostActivity.ListItem<*>): Boolean {
        return it.type2 == 5
    }
}
