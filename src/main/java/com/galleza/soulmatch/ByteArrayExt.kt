/*
 * Big-endian readers that assemble an Int or Long from consecutive bytes of the array, starting at
 * a given index.
 */
package com.galleza.soulmatch

/**
 * Each byte is masked with 0xFF before shifting to drop sign extension; for example, bytes 00 00
 * 01 FF give 256 + 255 = 511.
 */
fun ByteArray.readInt(index: Int): Int {
    var i = index
    return (get(i++).toInt() and 0xFF shl 24
            or (get(i++).toInt() and 0xFF shl 16)
            or (get(i++).toInt() and 0xFF shl 8)
            or (get(i).toInt() and 0xFF))
}

fun ByteArray.readLong(index: Int): Long {
    var i = index
    return (get(i++).toLong() and 0xFF shl 56
            or (get(i++).toLong() and 0xFF shl 48)
            or (get(i++).toLong() and 0xFF shl 40)
            or (get(i++).toLong() and 0xFF shl 32)
            or (get(i++).toLong() and 0xFF shl 24)
            or (get(i++).toLong() and 0xFF shl 16)
            or (get(i++).toLong() and 0xFF shl 8)
            or (get(i).toLong() and 0xFF))
}
