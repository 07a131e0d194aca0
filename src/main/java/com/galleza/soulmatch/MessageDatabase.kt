package com.galleza.soulmatch

import io.objectbox.BoxStore

/**
 * The message database of the signed-in user: the ObjectBox store that holds its conversations,
 * messages and searches (boxes in MessageBoxExt).
 */
class MessageDatabase(val model: BoxStore)
