package com.galleza.soulmatch

/**
 * An event of the update flow passed to UpdateParser.onEvent.
 */
interface UpdateEvent
