package com.galleza.soulmatch

import io.objectbox.BoxStore

/**
 * The owner of the ObjectBox store that a sub-repository's boxes live in.
 */
interface RepositoryParent {
    val objectbox: BoxStore
}
