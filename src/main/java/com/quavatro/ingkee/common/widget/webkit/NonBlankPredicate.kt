/*
 * Rx filter predicate that passes only strings that are not null, empty or whitespace-only.
 */
package com.quavatro.ingkee.common.widget.webkit

import rx.functions.Func1

class NonBlankPredicate : Func1<String, Boolean> {
    companion object {
        val instance = NonBlankPredicate()
    }

    override fun call(t: String?): Boolean {
        return t.isNonBlank()
    }

    fun String?.isNonBlank(): Boolean {
        return !this.isNullOrBlank()
    }
}
