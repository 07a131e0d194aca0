package com.galleza.soulmatch

/**
 * Positions in the square character grid of the launcher's pair decoder (a cipher table read row
 * by row, `size` cells a row): a code is a cell index, so its row is code / size and its column
 * code % size; a step to the next row or column wraps around.
 */
object CipherGrid {
    fun rowOf(code: Int, size: Int): Int = code / size

    fun columnOf(code: Int, size: Int): Int = code % size

    fun nextIndex(index: Int, size: Int): Int = (index + 1) % size

    fun indexAt(row: Int, column: Int, size: Int): Int = row * size + column
}
