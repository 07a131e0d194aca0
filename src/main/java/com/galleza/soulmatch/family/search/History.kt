package com.galleza.soulmatch.family.search

import com.quavatro.ingkee.mechanism.config.Pickles

/**
 * Saved search words, per key, in the default PickleStore as one "|"-separated string (the form
 * HistoryLoad and HistoryCheck read).
 */
class History private constructor() {

    fun replace(key: String, words: List<String>) {
        Pickles.getDefaultPickle().put(key, words.joinToString("|"))
    }

    /**
     * The words saved under key, in their order; none when nothing is saved.
     */
    fun <T> all(key: String, clazz: Class<T>): List<T> {
        val saved: String? = Pickles.getDefaultPickle().getOrDefault(key, "")
        if (saved.isNullOrBlank()) {
            return emptyList()
        }
        return saved.split("|").map { clazz.cast(it)!! }
    }

    companion object {
        val instance: History by lazy { History() }
    }
}
