/*
 * Reads values in order from the window of array that starts at rangeStart and holds size bytes,
 * using one cursor shared by all reads. Each read advances the cursor by its width before the
 * bounds check, so a read that throws still moves it. readId picks an 8-byte or 4-byte read
 * depending on longIdentifiers.
 */
package com.galleza.soulmatch

class ByteRangeReader(
    private val array: ByteArray,
    private val rangeStart: Int,
    size: Int,
    private val longIdentifiers: Boolean
) {

    /**
     * The current position
     */
    private var index: Int = 0

    /**
     * limit is the last valid offset in the window; a size of 0 gives -1, so every read throws.
     */
    private val limit = size - 1

    fun readByte(): Byte {
        val index = index
        this.index += 1

        if (index < 0 || index > limit) {
            throw IllegalArgumentException("Index $index should be between 0 and $limit")
        }

        val position = rangeStart + index
        return array[position]
    }

    fun readId() = if (longIdentifiers) readLong8() else readInt().toLong()

    fun readInt() = fourBytes {
        ByteArrayUtils.readInt(array, rangeStart + it)
    }

    fun readLong(byteCount: Int): Long {
        val index = index
        this.index += byteCount

        // For byteCount 3 and size 10, limit is 9, so index may be 0 to 7, which keeps the last
        // byte read at offset 9.
        if ((index < 0) || index > limit - (byteCount - 1)) {
            throw IllegalArgumentException("Index $index should be between 0 and ${limit - (byteCount - 1)}")
        }

        var value = 0L
        var position = rangeStart + index
        // Bytes are combined most significant first. For byteCount 2, the first byte is shifted
        // left by 8 and the second is ORed in unshifted after the loop. For byteCount 1, the loop
        // is empty and the single byte is returned.
        for (i in (1 until byteCount).reversed()) {
            val byte = 0x000000FFL and array[position].toLong()
            val shift = i * 8
            value = value or (byte shl shift)
            position++
        }
        return value or (0x000000FFL and array[position].toLong())
    }

    fun readLong8() = eightBytes {
        ByteArrayUtils.readLong(array, rangeStart + it)
    }

    private inline fun eightBytes(block: (index: Int) -> Long): Long {
        val index = index
        this.index += 8
        if (index < 0 || index > limit - 7) {
            throw IllegalArgumentException("Index $index should be between 0 and ${limit - 7}")
        }
        return block(index)
    }

    private inline fun fourBytes(block: (index: Int) -> Int): Int {
        val index = index
        this.index += 4
        if (index < 0 || index > limit - 3) {
            throw IllegalArgumentException("Index $index should be between 0 and ${limit - 3}")
        }
        return block(index)
    }
}
