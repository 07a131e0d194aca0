/*
 * Transforms source bytes with a key, each read from its own offset, and returns an Int.
 */
package com.galleza.soulmatch

interface Transformer {

    fun transform(
        mode: Int,
        source: ByteArray,
        sourceOffset: Int,
        key: ByteArray,
        keyOffset: Int
    ): Int

}
