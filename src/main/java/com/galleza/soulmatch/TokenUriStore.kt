package com.galleza.soulmatch

import java.util.concurrent.ConcurrentHashMap

/**
 * Values kept under the small integer token of a pending request, so that the result handler can
 * find what the request left behind (CameraUtils keeps the output URI of a photo capture). A value
 * stays until its token is used again.
 */
class TokenUriStore<T : Any> {
    private val values = ConcurrentHashMap<Int, T>()

    operator fun get(token: Int): T? = values[token]

    operator fun set(token: Int, value: T) {
        values[token] = value
    }
}
